package cn.elreza.gamebox.login;

import android.view.View;

/** Closes the login reward dialog, and the login screen with it. */
class KickDialogButtonListener implements View.OnClickListener {
    private final ActivityLogin login;

    KickDialogButtonListener(ActivityLogin login) {
        this.login = login;
    }

    @Override
    public void onClick(View v) {
        login.dismissKickDialog();
        login.finish();
    }
}
