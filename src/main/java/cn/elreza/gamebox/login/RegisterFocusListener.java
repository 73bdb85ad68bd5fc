/*
 * Refreshes a field's clear button both when it gains and when it loses focus, keyed by that
 * field's view id.
 */
package cn.elreza.gamebox.login;

import android.view.View;

class RegisterFocusListener implements View.OnFocusChangeListener {
    private final ActivityRegister register;

    RegisterFocusListener(ActivityRegister register) {
        this.register = register;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        ActivityRegister.updateClearButton(register, v.getId());
    }
}
