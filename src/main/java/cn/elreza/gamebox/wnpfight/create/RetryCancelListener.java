/*
 * Button listener for the stake step's not-enough-coins dialog. It closes the dialog so another
 * stake can be chosen.
 */
package cn.elreza.gamebox.wnpfight.create;

import android.content.DialogInterface;

/** Picks another stake. */
class RetryCancelListener implements DialogInterface.OnClickListener {
    private final ActivityCreateRoomSecond second;

    RetryCancelListener(ActivityCreateRoomSecond second) {
        this.second = second;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The spinner keeps its selection, so the player picks another stake there.
        dialog.dismiss();
    }
}
