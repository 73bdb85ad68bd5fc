package cn.elreza.gamebox.app.site;

import android.widget.Toast;

import cn.elreza.gamebox.DownloadListener2;
import cn.elreza.gamebox.data.GameTaskInfo;
import cn.elreza.lib.de.TaskInfo;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Tells the user whether a game picked on a site was added to the downloads, and types a link's zip once it is
 * downloaded.
 */
final class DownloadClickListener extends DownloadListener2 {
    final ActivityGameWebRes activity;

    DownloadClickListener(ActivityGameWebRes activityGameWebRes) {
        this.activity = activityGameWebRes;
    }

    @Override
    public void onAddTaskFinished(int errcode, TaskInfo ti) {
        String text = errcode == 104 ? "已添加到下载列表" : "添加下载任务失败";
        Toast.makeText(activity, text + ": " + ti.mFileName, Toast.LENGTH_SHORT).show();
    }

    /** A link's zip (no game id) is typed, once on the card, by what it holds, as the card scan types it. */
    @Override
    protected void onTaskStateChanged(int state, TaskInfo ti) {
        GameTaskInfo game = (GameTaskInfo) ti.extra;
        if (state != 3 || game == null || game.mGameID != null || !ti.mFileName.toLowerCase(Locale.ENGLISH).endsWith(".zip")) {
            return;
        }
        try {
            ZipInputStream zip = new ZipInputStream(new FileInputStream("sdcard/VSGameBox/roms/" + ti.mFileName));
            try {
                for (ZipEntry entry; game.mGameSmuType == GameTaskInfo.SMU_MAME4ALL && (entry = zip.getNextEntry()) != null; ) {
                    String name = entry.getName();
                    game.mGameSmuType = name.matches(".*\\.(smc|sfc|snes)") ? GameTaskInfo.SMU_SNES
                            : name.matches(".*\\.(nes|fds)") ? GameTaskInfo.SMU_NES : GameTaskInfo.SMU_MAME4ALL;
                }
            } finally {
                zip.close();
            }
        } catch (IOException e) {
            // an unreadable archive stays an arcade game
        }
    }
}
