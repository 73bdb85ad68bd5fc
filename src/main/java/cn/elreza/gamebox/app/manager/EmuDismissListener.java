/*
 * Listener for the emulator dialog's OK button; it only dismisses the dialog.
 */
package cn.elreza.gamebox.app.manager;

import android.content.DialogInterface;

final class EmuDismissListener implements android.content.DialogInterface.OnClickListener {

    final ActivityEmuManager activity;

    EmuDismissListener(ActivityEmuManager emuManager) {
        activity = emuManager;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

}
