package cn.elreza.gamebox.login;

import android.text.Editable;
import android.text.TextWatcher;

/** Shows each clear button of the login form while its field has text. */
class LoginTextWatcher implements TextWatcher {
    private final ActivityLogin login;

    LoginTextWatcher(ActivityLogin login) {
        this.login = login;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        login.updateClearButtons();
    }
}
