/*
 * On connectivity-change broadcasts that find the network available, reports a launch through
 * StartupHelper once per calendar day. The time of the last reported launch is kept in the
 * "boot_lauch" preferences under "launch_date" and compared with the current time by date.
 */
package cn.elreza.gamebox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.text.format.DateUtils;

import cn.elreza.lib.util.Utils;
import cn.elreza.net.http.StartupHelper;
import cn.elreza.ko.log.Logger;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context paramContext, Intent paramIntent) {
        String action = paramIntent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            boolean hasInternet = Utils.isNetworkAvailable(paramContext);
            if (hasInternet) {
                SharedPreferences sp = paramContext.getSharedPreferences("boot_lauch", Context.MODE_PRIVATE);
                // The default of 0 formats to an epoch date that differs from today, so the first
                // connected broadcast after install reports.
                long lastLaunchDate = sp.getLong("launch_date", 0);
                boolean firstBoot = false;
                long mills = System.currentTimeMillis();
                // The date check is skipped when the stored launch is under a minute old. For
                // example, stored 23:59:30 and now 00:00:10 gives a 40 s gap, so nothing is
                // reported; a broadcast later that day finds a new date and reports.
                if ((mills - lastLaunchDate) > DateUtils.MINUTE_IN_MILLIS) {
                    // 不是在1分钟内的第二次开机，判断是否是今天的第一次开机
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                    // Both dates use the device's default time zone.
                    String todayDate = dateFormat.format(new Date(mills));
                    String lastDate = dateFormat.format(new Date(lastLaunchDate));
                    firstBoot = !todayDate.equals(lastDate);
                    if (firstBoot) {
                        // The date is stored only when it changes, and commit writes it
                        // synchronously before the report is sent.
                        sp.edit().putLong("launch_date", mills).commit();
                    }
                }
                if (firstBoot) {
                    // 记录开机
                    StartupHelper.reportLaunch(paramContext);
                    Logger.getLogger(getClass()).log("BootReceiver", "action[" + action + "]");
                }
            }
        }
    }
}
