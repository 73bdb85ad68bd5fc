package cn.elreza.gamebox.login;

import android.content.Intent;
import android.view.View;

/** The title bar's register button: opens the register screen in place of the login screen. */
class TitleActionListener implements View.OnClickListener {
    private final ActivityLogin login;

    TitleActionListener(ActivityLogin login) {
        this.login = login;
    }

    @Override
    public void onClick(View v) {
        login.startActivity(new Intent(login, ActivityRegister.class));
        login.finish();
    }
}
