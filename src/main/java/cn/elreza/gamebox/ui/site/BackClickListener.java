/*
 * A click handler for the bookmark form: it hides the keyboard before finishing ActivityBookMark,
 * so the keyboard does not stay up after the form closes.
 */
package cn.elreza.gamebox.ui.site;

import android.view.View;

/** Leaves the bookmark form without saving. */
class BackClickListener implements View.OnClickListener {
    private final ActivityBookMark mark;

    BackClickListener(ActivityBookMark mark) {
        this.mark = mark;
    }

    @Override
    public void onClick(View v) {
        mark.hideKeyboard();
        mark.finish();
    }
}
