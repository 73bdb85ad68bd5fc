/*
 * Button listener for the dialog shown when joining a desk is refused. A tap only closes it.
 */
package cn.elreza.gamebox.wnpfight.create;

import android.content.DialogInterface;

/** Closes the refused join's message. */
class JoinErrorConfirmListener implements DialogInterface.OnClickListener {
    private final ActivityPrivateRoom room;

    JoinErrorConfirmListener(ActivityPrivateRoom room) {
        this.room = room;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The private room stays on its list, so another desk can be chosen.
        dialog.dismiss();
    }
}
