/*
 * Finishes ActivityLogin on click; unlike TitleActionListener, it opens no register screen first.
 */
package cn.elreza.gamebox.login;

import android.view.View;

class TitleBackListener implements View.OnClickListener {
    private final ActivityLogin login;

    TitleBackListener(ActivityLogin login) {
        this.login = login;
    }

    @Override
    public void onClick(View v) {
        login.finish();
    }
}
