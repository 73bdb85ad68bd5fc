/*
 * Closes ActivityGameDetail's rating dialog without rating.
 */
package cn.elreza.gamebox.app.store;

import android.content.DialogInterface;

final class HideDialogListener implements DialogInterface.OnClickListener {
    final ActivityGameDetail activity;

    HideDialogListener(ActivityGameDetail activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is closed through managed dialog id 1, the id RatingDialogTouchListener
        // shows, and no score is sent.
        activity.dismissDialog(1);
    }
}
