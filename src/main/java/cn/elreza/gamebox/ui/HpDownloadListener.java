/*
 * A download listener for the search page; of its callbacks only onTaskAdded acts, and the rest
 * are left empty.
 */
package cn.elreza.gamebox.ui;

import android.widget.Toast;

import cn.elreza.ko.gm.download.listener.DownloadListener;
import cn.elreza.ko.gm.download.vo.Task;

/** Tells the player when a game picked in the search page has joined the downloads. */
class HpDownloadListener implements DownloadListener {
    private final ActivityHpRecSreach activity;

    HpDownloadListener(ActivityHpRecSreach activity) {
        this.activity = activity;
    }

    public void onTaskAdded(int gameId, int taskId, Task task) {
        // Posted through runOnUiThread so the toast is made on the UI thread whatever thread
        // reports the task; it shows the task's file name, or the game id when the task is null,
        // followed by " +". For example, game 42 with no task shows "42 +".
        activity.runOnUiThread(() -> Toast.makeText(activity,
                (task != null ? task.getFileName() : String.valueOf(gameId)) + " +", Toast.LENGTH_SHORT).show());
    }

    public void onTaskWaiting(int taskId) {
    }

    public void onUnzipping(int gameId, int taskId, long unzippedFile, long progress, String filename) {
    }

    public void onTaskProgress(int taskId) {
    }

    public void onTaskDeleted() {
    }

    public void onTaskStatusChanged() {
    }

    public void onEngineStart() {
    }
}
