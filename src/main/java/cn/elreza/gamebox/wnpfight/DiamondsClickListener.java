/*
 * Calls the hall's static openMall with 1, where CoinsClickListener passes 0; which view was
 * clicked does not matter.
 */
package cn.elreza.gamebox.wnpfight;

import android.view.View;

/** Opens the mall at its orders. */
class DiamondsClickListener implements View.OnClickListener {
    private final ActivityGameHell hell;

    DiamondsClickListener(ActivityGameHell hell) {
        this.hell = hell;
    }

    @Override
    public void onClick(View v) {
        ActivityGameHell.openMall(hell, 1);
    }
}
