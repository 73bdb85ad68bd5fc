/*
 * Confirms the delete in ActivityGameDetail: the game's task and file go, and the page offers the
 * download again.
 */
package cn.elreza.gamebox.app.store;

import android.content.DialogInterface;

final class ConfirmActionListener implements DialogInterface.OnClickListener {
    final ActivityGameDetail activity;

    ConfirmActionListener(ActivityGameDetail activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.downloadHelper.removeTask(activity.taskId);
        activity.taskId = 0;
        activity.viewState = 1;
        activity.updateViewState();
        dialog.dismiss();
    }
}
