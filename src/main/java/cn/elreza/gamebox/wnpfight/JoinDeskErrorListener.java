/*
 * Hides the joining loader, asks GameManager2 to leave the hall's current room, then clears that
 * room.
 */
package cn.elreza.gamebox.wnpfight;

import android.content.DialogInterface;

import cn.elreza.gamebox.wnpfight.util.GameManager2;

/** No desk for the user: leaves the room again. */
class JoinDeskErrorListener implements DialogInterface.OnClickListener {
    private final ActivityGameHell hell;

    JoinDeskErrorListener(ActivityGameHell hell) {
        this.hell = hell;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActivityGameHell.hideJoiningLoading(hell);
        // When there is no current room, the id -1 is sent, so the leave request still goes out.
        GameManager2.getInstance().leaveRoom(hell.currentRoom == null ? -1 : hell.currentRoom.id);
        hell.currentRoom = null;
    }
}
