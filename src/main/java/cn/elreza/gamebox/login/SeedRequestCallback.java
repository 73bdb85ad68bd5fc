package cn.elreza.gamebox.login;

import cn.elreza.gamebox.login.core.LoginManager;
import cn.elreza.net.http.StartupHelper;

/**
 * The seed has come: the quick-login screen signs in with the account kept on the device, the
 * register screen registers the account its form holds.
 */
class SeedRequestCallback implements StartupHelper.Callback, LoginCallback {
    private ActivityOptLogin opt;
    private ActivityRegister register;

    SeedRequestCallback(ActivityOptLogin opt) {
        this.opt = opt;
    }

    SeedRequestCallback(ActivityRegister register) {
        this.register = register;
    }

    @Override
    public void onResult(int code, String body) {
        LoginManager.Answer answer = LoginManager.answer(code, body);
        if (register != null) {
            if (answer.result != 0) {
                register.seedCallback.onRegisterResult(answer.result, answer.message);
            } else {
                LoginManager.register(register, register.accountEdit.getText().toString(),
                        register.emailEdit.getText().toString(), register.passwordEdit.getText().toString(),
                        answer.seed, register.seedCallback);
            }
        } else if (answer.result == 0) {
            LoginManager.login(opt, answer.seed, this);
        }
    }

    /** A signed-in account reaches the screen through its account listener; a failed one stays a guest. */
    @Override
    public void onLoginResult(int result, String message) {
    }
}
