/*
 * A click handler bound to one ActivityTips screen; finishing that activity removes the shown tip
 * along with the screen.
 */
package cn.elreza.gamebox.tips;

import android.view.View;

/** Closes the tip. */
class TipCloseListener implements View.OnClickListener {
    private final ActivityTips tips;

    TipCloseListener(ActivityTips tips) {
        this.tips = tips;
    }

    @Override
    public void onClick(View v) {
        tips.finish();
    }
}
