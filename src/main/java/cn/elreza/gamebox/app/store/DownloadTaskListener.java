/*
 * Follows the download of ActivityGameDetail's game: a task added, its progress, and its state
 * (running, paused, done or failed) and its delete set the page's buttons and progress.
 */
package cn.elreza.gamebox.app.store;

import java.util.List;

import cn.elreza.gamebox.DownloadListener2;
import cn.elreza.lib.de.TaskInfo;

final class DownloadTaskListener extends DownloadListener2 {
    final ActivityGameDetail activity;

    DownloadTaskListener(ActivityGameDetail activity) {
        this.activity = activity;
    }

    @Override
    public void onAddTaskFinished(int errcode, TaskInfo ti) {
        if (errcode == 104 && ti != null && ActivityGameDetail.isCurrentGameTask(activity, ti)) {
            activity.taskId = ti.mTaskId;
            activity.viewState = 2;
            activity.updateViewState();
        }
    }

    @Override
    protected void onUpdateDownloadingTasks(List tilist) {
        for (Object o : tilist) {
            TaskInfo ti = (TaskInfo) o;
            if (ActivityGameDetail.isCurrentGameTask(activity, ti) && ti.fileSize > 0) {
                int progress = (int) (1000L * ti.downloadedSize / ti.fileSize);
                activity.progressText.setText(String.format("%.1f%%", progress / 10.0));
                activity.progressBar.setProgress(progress);
            }
        }
    }

    @Override
    protected void onTaskStateChanged(int state, TaskInfo ti) {
        if (ti == null || !ActivityGameDetail.isCurrentGameTask(activity, ti)) {
            return;
        }
        activity.taskId = ti.mTaskId;
        switch (state) {
            case 0:
            case 1:
                activity.viewState = 2;
                break;
            case 2:
                activity.viewState = 3;
                break;
            case 3:
                activity.viewState = 4;
                break;
            default:
                // Failed: the download is offered again.
                activity.taskId = 0;
                activity.viewState = 1;
                break;
        }
        activity.updateViewState();
    }

    /** The download service is ready: a page that asked before it was (no task known) shows its game's task now. */
    @Override
    protected void onServiceReady() {
        if (activity.gameInfo != null && activity.taskId == 0) {
            activity.showTaskState();
        }
    }

    /** A task was deleted (message 7); when it was this page's, the download is offered again. */
    @Override
    public void onTasksCleared() {
        if (activity.taskId != 0 && activity.downloadHelper.getTaskInfo(activity.taskId) == null) {
            activity.taskId = 0;
            activity.viewState = 1;
            activity.updateViewState();
        }
    }
}
