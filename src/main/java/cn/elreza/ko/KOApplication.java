/*
 * Base Application that stores itself as a static singleton when created, then sets up logging and
 * networking in every process. In any process other than AppConfig.MAIN_PROCESS, it first stops
 * the first running service that belongs to this package. It then schedules a DelayedStopTask for
 * two seconds later. Subclasses supply the channel id.
 */
package cn.elreza.ko;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import cn.elreza.ko.app.AppConfig;
import cn.elreza.ko.app.AppUtils;
import cn.elreza.ko.log.Logger;
import cn.elreza.ko.net.NetworkManager;

import java.util.List;

public abstract class KOApplication extends Application {

    private static final Logger logger = Logger.getLogger(KOApplication.class);

    /**
     * Null until onCreate runs; getInstance returns this field, so a caller that runs before that
     * point gets null.
     */
    protected static KOApplication instance;


    public static KOApplication getInstance() {
        return instance;
    }

    public abstract int getChannelId();

    @Override
    public void onCreate() {
        logger.info("onCreate()");
        super.onCreate();

        instance = this;

        String processName = AppUtils.getProcessName(this);
        if (!AppUtils.isSameProcess(processName, AppConfig.MAIN_PROCESS)) {
            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> serviceList =
                    activityManager.getRunningServices(Integer.MAX_VALUE);

            // 停止本应用的第一个运行中的服务
            for (int i = 0; i < serviceList.size(); i++) {
                ActivityManager.RunningServiceInfo service = serviceList.get(i);
                if (getPackageName().equals(service.service.getPackageName())) {
                    Intent stopServiceIntent = new Intent();
                    stopServiceIntent.setComponent(service.service);
                    stopService(stopServiceIntent);
                    break;
                }
            }
            // The Handler binds to the looper of the thread running onCreate, so the task runs
            // there after 2 * 1000 = 2000 ms.
            new Handler().postDelayed(new DelayedStopTask(this), 2 * 1000);
        }

        // Logger and network set-up run in every process, including the non-main ones above.
        // 初始化Logger功能
        Logger.init();

        // 初始化网络库
        String testUrl = null;
        if (TextUtils.isEmpty(testUrl)) {
            NetworkManager.init(this);
        } else {
            NetworkManager.initDefault();
        }
    }
}
