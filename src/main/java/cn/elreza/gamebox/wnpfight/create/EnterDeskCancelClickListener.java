/*
 * Leaves the desk password screen without joining.
 */
package cn.elreza.gamebox.wnpfight.create;

import android.view.View;

/** Leaves the password screen. */
class EnterDeskCancelClickListener implements View.OnClickListener {
    private final ActivityEnterPrivateDesk screen;

    EnterDeskCancelClickListener(ActivityEnterPrivateDesk screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        // Nothing is sent to the server, and the desk stays as it was.
        screen.finish();
    }
}
