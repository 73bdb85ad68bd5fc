/*
 * Confirming to quit sets the static exitRequested flag, which outlives this screen, and then
 * finishes the login screen.
 */
package cn.elreza.gamebox.login;

import android.content.DialogInterface;

class QuitConfirmListener implements DialogInterface.OnClickListener {
    private final ActivityOptLogin opt;

    QuitConfirmListener(ActivityOptLogin opt) {
        this.opt = opt;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActivityOptLogin.exitRequested = true;
        opt.finish();
    }
}
