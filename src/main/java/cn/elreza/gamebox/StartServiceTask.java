package cn.elreza.gamebox;

import android.content.Intent;

import cn.elreza.lib.de.DownloadService;
import cn.elreza.lib.util.Utils;

/**
 * Starts the download service and binds to it only if the service is then reported as running.
 */
final class StartServiceTask implements Runnable {
    final DownloadHelper helper;

    StartServiceTask(DownloadHelper helper) {
        this.helper = helper;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String tag = DownloadHelper.TAG;
        Utils.noop();
        Intent downloadserviceintent = new Intent(this.helper.context, DownloadService.class);
        this.helper.context.startService(downloadserviceintent);
        // The result is checked straight after startService, so if the service has not come up yet
        // no bind is attempted.
        this.helper.serviceRunning = Utils.isServiceRunning(this.helper.context, DownloadService.class.getName());
        if (this.helper.serviceRunning) {
            this.helper.bindDownloadService();
        }
    }
}
