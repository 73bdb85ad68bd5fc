/*
 * Runs the hall's back-press handling, so this button acts the same as the system back key.
 */
package cn.elreza.gamebox.wnpfight;

import android.view.View;

/** Leaves the hall. */
class HallBackClickListener implements View.OnClickListener {
    private final ActivityGameHell hell;

    HallBackClickListener(ActivityGameHell hell) {
        this.hell = hell;
    }

    @Override
    public void onClick(View v) {
        hell.onBackPressed();
    }
}
