/*
 * Walks the system's list of running services and stops the first one whose component belongs to
 * this app's package. At most one service is stopped per run.
 */
package cn.elreza.ko;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/** The second pass of KOApplication's service stop in a non-main process: stops this app's first running service. */
class DelayedStopTask implements Runnable {
    private final KOApplication app;

    DelayedStopTask(KOApplication app) {
        this.app = app;
    }

    @Override
    public void run() {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for as many running services as the system will list.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo service : services) {
            if (app.getPackageName().equals(service.service.getPackageName())) {
                Intent intent = new Intent();
                intent.setComponent(service.service);
                app.stopService(intent);
                // Stops after the first match, so other services of this app keep running.
                break;
            }
        }
    }
}
