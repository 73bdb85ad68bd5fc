package cn.elreza.gamebox.account;

import android.content.Context;

import cn.elreza.gamebox.login.account.AccountManager;
import cn.elreza.gamebox.login.core.LoginManager;
import cn.elreza.gamebox.wnpfight.util.GameManager2;

/** Signs the account out: the session, the name and the profile are dropped. */
public final class LogoutHelper {

    /** Told once the account is signed out. */
    public interface Callback {
        void onLogout();
    }

    private LogoutHelper() {
    }

    /** Signs out; with forget, the account kept on the device is forgotten too. */
    public static void logout(Context context, Callback callback, boolean forget) {
        LoginManager.user.token = null;
        LoginManager.user.session = null;
        LoginManager.account.userName = null;
        LoginManager.account.user.nickname = null;
        GameManager2.getInstance().setAccount(null, null);
        if (forget) {
            AccountManager.clearAccount(context);
        }
        callback.onLogout();
    }
}
