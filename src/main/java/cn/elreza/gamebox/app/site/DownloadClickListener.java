package cn.elreza.gamebox.app.site;

import android.widget.Toast;

import cn.elreza.gamebox.DownloadListener2;
import cn.elreza.lib.de.TaskInfo;

/**
 * Tells the user whether a game picked on a site was added to the downloads.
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
}
