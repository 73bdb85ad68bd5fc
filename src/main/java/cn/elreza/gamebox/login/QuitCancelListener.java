/*
 * Declining to quit only dismisses the dialog; the login screen stays, and the stored screen is
 * never used.
 */
package cn.elreza.gamebox.login;

import android.content.DialogInterface;

class QuitCancelListener implements DialogInterface.OnClickListener {
    private final ActivityOptLogin opt;

    QuitCancelListener(ActivityOptLogin opt) {
        this.opt = opt;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
