/*
 * Built with the chosen room. On any button it shows the hall's joining loader, then asks
 * GameManager2 to enter that room by its id.
 */
package cn.elreza.gamebox.wnpfight;

import android.content.DialogInterface;

import cn.elreza.gamebox.wnp.RoomInfo;
import cn.elreza.gamebox.wnpfight.util.GameManager2;

/** The user confirmed leaving the running game: enters the room. */
class JoinConfirmListener implements DialogInterface.OnClickListener {
    private final ActivityGameHell hell;
    private final RoomInfo room;

    JoinConfirmListener(ActivityGameHell hell, RoomInfo room) {
        this.hell = hell;
        this.room = room;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The loader goes up before the request is sent, so it is already showing when the answer
        // arrives.
        ActivityGameHell.showJoiningLoading(hell);
        GameManager2.getInstance().enterRoom(room.id);
    }
}
