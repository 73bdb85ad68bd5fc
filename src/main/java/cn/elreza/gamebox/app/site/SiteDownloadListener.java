/*
 * Handles WebView downloads for ActivityGameWebRes by queuing only zip and ROM files with the
 * activity's download helper. It ignores any download that starts within 10 seconds of
 * lastDownloadTime. It takes the file name from the URL's last path segment and picks the emulator
 * type from the extension.
 */
package cn.elreza.gamebox.app.site;

import android.webkit.DownloadListener;
import android.widget.Toast;

import cn.elreza.gamebox.data.GameTaskInfo;
import cn.elreza.lib.de.TaskInfo;

import java.util.Locale;

/**
 * 下载监听<br/>
 */
final class SiteDownloadListener implements DownloadListener {
    final ActivityGameWebRes activity;

    SiteDownloadListener(ActivityGameWebRes activityGameWebRes) {
        this.activity = activityGameWebRes;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        //快速点击无效
        long lastDownload = System.currentTimeMillis() - activity.lastDownloadTime;
        if (lastDownload > 10000) {
            // Example: a URL ending in /roms/Game.NES gives filename Game.NES and extName .nes,
            // because the extension is lowercased before the comparison.
            int pos = url.lastIndexOf('/');
            String filename = url.substring(pos + 1);
            String extName = null;
            if (filename.contains(".")) {
                extName = filename.substring(filename.lastIndexOf(".")).toLowerCase(Locale.ENGLISH);
            }
            // A name without a dot has no extension, and the download is dropped without a
            // message.
            if (extName == null) {
                return;
            }
            // Accepted extensions are .zip, .nes, .fds, .sfc, .smc and .snes. Anything else gets a
            // toast and is not queued.
            if (!extName.equals(".zip")
                    && !extName.equals(".nes")
                    && !extName.equals(".fds")
                    && !extName.equals(".sfc")
                    && !extName.equals(".smc")
                    && !extName.equals(".snes")) {
                Toast.makeText(activity, "文件格式不支持，无法下载", Toast.LENGTH_LONG).show();
                return;
            }
            TaskInfo ti = new TaskInfo();
            ti.url = url;
            GameTaskInfo gameInfo = new GameTaskInfo();
            // The file name serves as both the game name and the package name of the task.
            gameInfo.mGameName = filename;
            gameInfo.mPkgName = filename;
            // The emulator goes by the file type, as for the ROMs on the card: a zip is an arcade game until
            // DownloadClickListener types it, once downloaded, by what it holds.
            gameInfo.mGameSmuType = extName.equals(".zip") ? GameTaskInfo.SMU_MAME4ALL
                    : extName.equals(".nes") || extName.equals(".fds") ? GameTaskInfo.SMU_NES : GameTaskInfo.SMU_SNES;
            ti.extra = gameInfo;
            // SiteDownloader sets the same mType 0 for its tasks.
            ti.mType = 0;
            ti.mFileName = filename;
            activity.downloadHelper.addTask(ti);
        }
    }
}
