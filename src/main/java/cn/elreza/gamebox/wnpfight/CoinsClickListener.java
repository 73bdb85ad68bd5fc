/*
 * Calls the hall's static openMall with 0, where DiamondsClickListener passes 1; which view was
 * clicked does not matter.
 */
package cn.elreza.gamebox.wnpfight;

import android.view.View;

/** Opens the mall at its gifts. */
class CoinsClickListener implements View.OnClickListener {
    private final ActivityGameHell hell;

    CoinsClickListener(ActivityGameHell hell) {
        this.hell = hell;
    }

    @Override
    public void onClick(View v) {
        ActivityGameHell.openMall(hell, 0);
    }
}
