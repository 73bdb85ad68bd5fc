/*
 * Closes the bookmark screen on a tap, hiding its keyboard before the activity finishes.
 */
package cn.elreza.gamebox.app.site;

import android.view.View;

/**
 * Leaves the bookmark screen without saving.
 */
final class CancelClickListener implements View.OnClickListener {
    final ActivityBookMark activity;

    CancelClickListener(ActivityBookMark activityBookMark) {
        this.activity = activityBookMark;
    }

    @Override
    public final void onClick(View v) {
        activity.hideKeyboard();
        activity.finish();
    }
}
