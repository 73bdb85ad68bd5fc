/*
 * Closes the announcements screen: a tap on the view it is set on finishes the activity it was
 * built with.
 */
package cn.elreza.gamebox.wnpfight.annovation.ui;

import android.view.View;

/** Leaves the announcements. */
class AnnovationsBackClickListener implements View.OnClickListener {
    private final ActivityAnnovations activity;

    AnnovationsBackClickListener(ActivityAnnovations activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Finishing hands the screen back to whatever lies below it in the task's back stack.
        activity.finish();
    }
}
