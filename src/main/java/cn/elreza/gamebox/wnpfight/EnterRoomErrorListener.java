package cn.elreza.gamebox.wnpfight;

import android.content.DialogInterface;

/** A room refused the user: back to the room strip. */
class EnterRoomErrorListener implements DialogInterface.OnClickListener {
    private final ActivityGameHell hell;

    EnterRoomErrorListener(ActivityGameHell hell) {
        this.hell = hell;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActivityGameHell.hideJoiningLoading(hell);
        hell.currentRoom = null;
    }
}
