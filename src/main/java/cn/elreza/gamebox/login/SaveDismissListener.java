package cn.elreza.gamebox.login;

import android.content.DialogInterface;

/** The save dialog closed; closed from outside, with neither button, the screen stays with its edits. */
class SaveDismissListener implements DialogInterface.OnDismissListener {
    SaveDismissListener(ActivityPersonCenter center) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
