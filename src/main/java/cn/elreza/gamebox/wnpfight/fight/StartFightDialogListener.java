package cn.elreza.gamebox.wnpfight.fight;

import android.content.DialogInterface;

import cn.elreza.gamebox.R;

/** The opponent is gone after the fight: leaves the desk. */
class StartFightDialogListener implements DialogInterface.OnClickListener {
    private final ActivityFightWait activity;

    StartFightDialogListener(ActivityFightWait activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.findViewById(R.id.btn_leave).performClick();
    }
}
