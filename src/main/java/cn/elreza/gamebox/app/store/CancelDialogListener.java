/*
 * Closes ActivityGameDetail's delete confirmation, deleting nothing.
 */
package cn.elreza.gamebox.app.store;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
    final ActivityGameDetail activity;

    CancelDialogListener(ActivityGameDetail activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the dialog closes; taskId and viewState stay as they were, so the page keeps its
        // current download state.
        dialog.dismiss();
    }
}
