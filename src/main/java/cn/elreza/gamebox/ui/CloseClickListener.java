/*
 * A click handler holding ActivityAbout; a click finishes that screen and does nothing else.
 */
package cn.elreza.gamebox.ui;

import android.view.View;

/** Closes the about screen. */
class CloseClickListener implements View.OnClickListener {
    private final ActivityAbout about;

    CloseClickListener(ActivityAbout about) {
        this.about = about;
    }

    @Override
    public void onClick(View v) {
        about.finish();
    }
}
