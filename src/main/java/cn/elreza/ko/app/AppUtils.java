package cn.elreza.ko.app;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

/** Process helpers for the application object. */
public class AppUtils {

    /** Name of the process this code runs in; the application's process name when the system lists none. */
    public static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return context.getApplicationInfo().processName;
    }

    public static boolean isSameProcess(String processName, String expected) {
        return processName != null && processName.equals(expected);
    }
}
