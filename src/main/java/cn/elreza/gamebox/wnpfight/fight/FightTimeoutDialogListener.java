/*
 * Makes the timeout alert's button leave the desk by tapping the wait screen's leave button, so
 * the alert leaves by the user's own path.
 */
package cn.elreza.gamebox.wnpfight.fight;

import android.content.DialogInterface;

import cn.elreza.gamebox.R;

/** The opponent did not answer: leaves the desk. */
class FightTimeoutDialogListener implements DialogInterface.OnClickListener {
    private final ActivityFightWait activity;

    FightTimeoutDialogListener(ActivityFightWait activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // performClick runs the leave button's own click listener, so whatever leaving does there
        // also happens here.
        activity.findViewById(R.id.btn_leave).performClick();
    }
}
