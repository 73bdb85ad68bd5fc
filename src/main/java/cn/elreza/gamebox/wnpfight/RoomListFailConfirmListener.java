/*
 * Asks GameManager2 for the room list again on any button; room lists reach the hall as event
 * 2005, handled by handleRoomList.
 */
package cn.elreza.gamebox.wnpfight;

import android.content.DialogInterface;

import cn.elreza.gamebox.wnpfight.util.GameManager2;

/** The room list failed: asks again. */
class RoomListFailConfirmListener implements DialogInterface.OnClickListener {
    private final ActivityGameHell hell;

    RoomListFailConfirmListener(ActivityGameHell hell) {
        this.hell = hell;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        GameManager2.getInstance().requestRoomList();
    }
}
