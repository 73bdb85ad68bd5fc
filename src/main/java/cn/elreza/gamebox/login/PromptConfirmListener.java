/*
 * The prompt's button dismisses the prompt dialog, then finishes the register screen.
 */
package cn.elreza.gamebox.login;

import android.view.View;

class PromptConfirmListener implements View.OnClickListener {
    private final ActivityRegister register;

    PromptConfirmListener(ActivityRegister register) {
        this.register = register;
    }

    @Override
    public void onClick(View v) {
        ActivityRegister.dismissPromptDialog(register);
        register.finish();
    }
}
