/*
 * A touch on ActivityGameDetail's rating bar opens the rating dialog (id 1) instead of changing the
 * bar.
 */
package cn.elreza.gamebox.app.store;

import android.view.MotionEvent;
import android.view.View;

final class RatingDialogTouchListener implements View.OnTouchListener {
    final ActivityGameDetail activity;

    RatingDialogTouchListener(ActivityGameDetail activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            activity.showDialog(1);
        }
        return true;
    }
}
