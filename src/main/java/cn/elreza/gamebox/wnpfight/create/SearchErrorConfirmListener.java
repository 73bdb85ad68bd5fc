/*
 * Button listener for the no-such-desk dialog. It drops the searched desk id, then closes the
 * dialog.
 */
package cn.elreza.gamebox.wnpfight.create;

import android.content.DialogInterface;

/** No such desk: the search is forgotten. */
class SearchErrorConfirmListener implements DialogInterface.OnClickListener {
    private final ActivityPrivateRoom room;

    SearchErrorConfirmListener(ActivityPrivateRoom room) {
        this.room = room;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Cleared before dismissing, so no stale id remains once the dialog is gone.
        ActivityPrivateRoom.clearSelectedDeskId(room);
        dialog.dismiss();
    }
}
