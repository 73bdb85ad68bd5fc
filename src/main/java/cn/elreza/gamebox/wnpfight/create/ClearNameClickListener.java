/*
 * Empties the desk-name field of the first creation step.
 */
package cn.elreza.gamebox.wnpfight.create;

import android.view.View;

/** Clears the desk name. */
class ClearNameClickListener implements View.OnClickListener {
    private final ActivityCreateRoomFirst first;

    ClearNameClickListener(ActivityCreateRoomFirst first) {
        this.first = first;
    }

    @Override
    public void onClick(View v) {
        // Setting empty text fires RoomNameWatcher, which then updates the clear icon for the now
        // empty name.
        first.nameEdit.setText("");
    }
}
