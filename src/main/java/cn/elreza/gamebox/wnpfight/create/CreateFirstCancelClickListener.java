/*
 * Cancels desk creation by finishing its first step.
 */
package cn.elreza.gamebox.wnpfight.create;

import android.view.View;

/** Leaves the desk creation. */
class CreateFirstCancelClickListener implements View.OnClickListener {
    private final ActivityCreateRoomFirst first;

    CreateFirstCancelClickListener(ActivityCreateRoomFirst first) {
        this.first = first;
    }

    @Override
    public void onClick(View v) {
        // No result is set, so the screen that started this step receives the default canceled
        // result.
        first.finish();
    }
}
