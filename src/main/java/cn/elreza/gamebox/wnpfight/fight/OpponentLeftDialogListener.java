/*
 * Makes the alert's button leave the desk by tapping the wait screen's leave button, the same way
 * the user would.
 */
package cn.elreza.gamebox.wnpfight.fight;

import android.content.DialogInterface;

import cn.elreza.gamebox.R;

/** The desk's owner left: leaves the desk too. */
class OpponentLeftDialogListener implements DialogInterface.OnClickListener {
    private final ActivityFightWait activity;

    OpponentLeftDialogListener(ActivityFightWait activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // performClick runs that button's listener, so this alert and a real tap on it leave the
        // desk in the same way.
        activity.findViewById(R.id.btn_leave).performClick();
    }
}
