package cn.elreza.gamebox.wnpfight.fight;

import android.content.DialogInterface;

/** The user stopped waiting: the wait dialog may show again. */
class WaitDialogCancelListener implements DialogInterface.OnCancelListener {
    private final ActivityFightWait activity;

    WaitDialogCancelListener(ActivityFightWait activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.dialogType = 0;
    }
}
