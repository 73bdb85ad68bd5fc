/*
 * After each edit, updates the clear button of the focused field, because this shared watcher
 * cannot tell from the Editable which field changed.
 */
package cn.elreza.gamebox.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/** Shared by the three fields: the one being typed in is the focused one. */
class RegisterFieldWatcher implements TextWatcher {
    private final ActivityRegister register;

    RegisterFieldWatcher(ActivityRegister register) {
        this.register = register;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        View focused = register.getCurrentFocus();
        // With nothing focused, for example when text is set in code before any field has focus,
        // no button is updated.
        if (focused != null) {
            ActivityRegister.updateClearButton(register, focused.getId());
        }
    }
}
