/*
 * Dialog button handler that closes the dialog and then asks the download list's helper to delete
 * the single task it was built with, by that task's id.
 */
package cn.elreza.gamebox.app.manager;

import android.content.DialogInterface;

import cn.elreza.lib.de.TaskInfo;

/** 取消任务. */
final class CancelTaskClickListener implements DialogInterface.OnClickListener {

    final DownloadListFragment fragment;
    private final TaskInfo task;

    CancelTaskClickListener(DownloadListFragment fragment, TaskInfo task) {
        this.fragment = fragment;
        this.task = task;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Dismissal comes first, so the dialog is already closed before the delete request runs.
        dialog.dismiss();
        this.fragment.downloadHelper.deleteTask(this.task.mTaskId);
    }
}
