/*
 * Button listener for the dialog shown when creating a desk fails. A tap only closes the dialog,
 * and the stake step stays open.
 */
package cn.elreza.gamebox.wnpfight.create;

import android.content.DialogInterface;

/** Closes the failed creation's message. */
class CreateErrorConfirmListener implements DialogInterface.OnClickListener {
    private final ActivityCreateRoomSecond second;

    CreateErrorConfirmListener(ActivityCreateRoomSecond second) {
        this.second = second;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismissing leaves the chosen stake as it was, so the player can try again.
        dialog.dismiss();
    }
}
