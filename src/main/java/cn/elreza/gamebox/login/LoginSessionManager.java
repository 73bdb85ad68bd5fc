package cn.elreza.gamebox.login;

import android.app.Activity;
import android.content.Intent;

import cn.elreza.gamebox.login.account.AccountListener;
import cn.elreza.gamebox.login.core.LoginManager;

/**
 * The sign-in of a screen that needs an account: asks for one with the login screen, started for
 * a result, unless a session is open already, in which case the listener is told at once. The
 * newest manager is the one requestLogin serves.
 */
public class LoginSessionManager {
    static final int REQUEST_LOGIN = 1;

    private static LoginSessionManager current;

    private final Activity activity;
    private AccountListener accountListener;
    /** True from the request until the login screen returns or the screen resumes. */
    public boolean loginPending;
    /** True while the login screen asked for is open: its sign-in reaches the listener once it has returned. */
    boolean loginOpen;

    public LoginSessionManager(Activity activity) {
        this.activity = activity;
        current = this;
    }

    public void setAccountListener(AccountListener listener) {
        accountListener = listener;
    }

    public static void requestLogin() {
        LoginSessionManager manager = current;
        if (manager == null || manager.loginPending || manager.activity.isFinishing()) {
            return;
        }
        if (LoginManager.user.token != null && LoginManager.user.token.length() > 0) {
            if (manager.accountListener != null) {
                manager.accountListener.onAccountChanged();
            }
        } else {
            manager.loginPending = true;
            manager.loginOpen = true;
            manager.activity.startActivityForResult(new Intent(manager.activity, ActivityLogin.class), REQUEST_LOGIN);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_LOGIN) {
            loginPending = false;
            loginOpen = false;
            if (resultCode == Activity.RESULT_OK && accountListener != null) {
                accountListener.onAccountChanged();
            }
        }
    }
}
