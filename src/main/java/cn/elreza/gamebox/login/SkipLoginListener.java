package cn.elreza.gamebox.login;

import android.view.View;

/** The guest's "not signed in" line: asks for the login screen. */
class SkipLoginListener implements View.OnClickListener {
    SkipLoginListener(ActivityOptLogin opt) {
    }

    @Override
    public void onClick(View v) {
        LoginSessionManager.requestLogin();
    }
}
