/*
 * Any button runs the hall's back-press handling; RoomListFailConfirmListener is the choice that
 * asks for the list again instead.
 */
package cn.elreza.gamebox.wnpfight;

import android.content.DialogInterface;

/** The room list failed: leaves the hall. */
class RoomListFailCancelListener implements DialogInterface.OnClickListener {
    private final ActivityGameHell hell;

    RoomListFailCancelListener(ActivityGameHell hell) {
        this.hell = hell;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        hell.onBackPressed();
    }
}
