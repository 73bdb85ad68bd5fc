/*
 * Exposes down to the page's JavaScript through @JavascriptInterface, turning a download request
 * made by the page into a queued task on ActivityGameWebRes. It rejects file types above 3,
 * requires a network connection, honours the wifi-only setting, and refuses type 1 unless
 * EmulatorManager chooses type 3. It also stamps lastDownloadTime, which makes
 * SiteDownloadListener ignore the WebView's own download callbacks for the next 10 seconds.
 */
package cn.elreza.gamebox.app.site;

import android.net.ConnectivityManager;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import cn.elreza.game.util.ConfigUtils;
import cn.elreza.game.util.EmulatorManager;
import cn.elreza.gamebox.data.GameTaskRecord;
import cn.elreza.lib.de.TaskInfo;
import cn.elreza.lib.util.Utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 在玩游戏webview的下载器<br/>
 */
final class SiteDownloader {
    final ActivityGameWebRes activity;

    SiteDownloader(ActivityGameWebRes activityGameWebRes) {
        this.activity = activityGameWebRes;
    }

    @JavascriptInterface
    public final void down(int taskId, String downloadUrl, String filename, String contentType, int fileType, String packageName, String iconUrl, double sizeInMB) {
        // fileType is later stored as the record's smuType, so only values up to 3 get that far.
        if (fileType > 3) {
            Toast.makeText(this.activity, "文件格式不支持，无法下载", Toast.LENGTH_LONG).show();
            return;
        }
        boolean connected = Utils.isNetworkAvailable(this.activity);
        // The size is formatted with one decimal, and the digit after the point becomes percent.
        // For example, 12.34 gives "12.3", so percent is 3. The task record keeps neither.
        String format = new DecimalFormat("#.0", new DecimalFormatSymbols(Locale.US)).format(sizeInMB);
        int percent = Integer.parseInt(format.substring(format.lastIndexOf(".") + 1));
        // Without a network, the request is only reported and nothing is stamped or queued.
        if (!connected) {
            Toast.makeText(this.activity.getApplicationContext(), "你现在处于无网络状态，无法下载游戏", Toast.LENGTH_LONG).show();
        } else {
            GameTaskRecord gti = new GameTaskRecord();
            gti.gameName = packageName;
            gti.smuType = fileType;
            gti.imageUrl = iconUrl;
            // The page's task id becomes the game id as a string.
            gti.gameId = String.valueOf(taskId);
            TaskInfo ti = new TaskInfo();
            ti.url = downloadUrl;
            // The record is converted to the GameTaskInfo form that the download task carries as
            // its extra.
            ti.extra = gti.toGameTaskInfo();
            ti.mType = 0;
            ti.mFileName = filename;
            // The time is stamped before the wifi-only check, so even a refused request starts the
            // 10-second window in SiteDownloadListener.
            long currentTime = System.currentTimeMillis();
            //快速点击无效
            activity.lastDownloadTime = currentTime;
            //检查网络是否只在Wifi下工作
            if (ConfigUtils.isWifiOnly() && Utils.getNetworkType(activity) == ConnectivityManager.TYPE_MOBILE) {
                Toast.makeText(activity, "添加下载任务失败，您已设置只在wifi网络中下载", Toast.LENGTH_LONG).show();
                return;
            }
            // The chosen type is stored on the activity. Example: downloadType 3 with smuType 1 is
            // queued, any other downloadType with smuType 1 is refused, and every other smuType up
            // to 3 is queued.
            activity.downloadType = EmulatorManager.chooseEmulatorType(activity);
            if (activity.downloadType == 3 && gti.smuType == 1) {
                //不处理
            } else {
                if (gti.smuType == 1) {
                    Toast.makeText(activity, "文件格式不支持，无法下载", Toast.LENGTH_LONG).show();
                    return;
                }
            }
            activity.downloadHelper.addTask(ti);
        }
    }

}
