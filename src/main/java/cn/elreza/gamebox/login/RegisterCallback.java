/*
 * Runs when a registration ends. The loading dialog always closes first, then success goes to
 * showPromptOrFinish and failure shows a toast.
 */
package cn.elreza.gamebox.login;

import android.widget.Toast;

import cn.elreza.gamebox.R;
import cn.elreza.lib.util.Utils;

/** Registered: the prompt, or the screen closes; else the service's reason is shown. */
class RegisterCallback implements RegisterErrorCallback {
    private final ActivityRegister register;

    RegisterCallback(ActivityRegister register) {
        this.register = register;
    }

    @Override
    public void onRegisterResult(int result, String message) {
        ActivityRegister.dismissLoadingDialog(register);
        if (result == 0) {
            ActivityRegister.showPromptOrFinish(register);
        } else {
            // A null message means the service could not be reached, so the network error text is
            // shown instead.
            Utils.showToast(register, message != null ? message : register.getString(R.string.network_not_connected), Toast.LENGTH_SHORT);
        }
    }
}
