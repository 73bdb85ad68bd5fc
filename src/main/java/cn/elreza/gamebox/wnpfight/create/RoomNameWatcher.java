/*
 * Keeps the clear icon of the desk-name field in step with its text. Only the after-change
 * callback acts.
 */
package cn.elreza.gamebox.wnpfight.create;

import android.text.Editable;
import android.text.TextWatcher;

/** Shows the clear icon while the desk name has text. */
class RoomNameWatcher implements TextWatcher {
    private final ActivityCreateRoomFirst first;

    RoomNameWatcher(ActivityCreateRoomFirst first) {
        this.first = first;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit, including ClearNameClickListener's setText(""), so the icon state
        // follows each change.
        ActivityCreateRoomFirst.updateClearIconVisibility(first);
    }
}
