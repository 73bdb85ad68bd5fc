package cn.elreza.gamebox.login.account;

import android.content.Context;
import android.content.SharedPreferences;

import cn.elreza.gamebox.BoxApplication;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The account kept on the device (name, password and how it signs in, in preferences), the
 * channel the app was distributed on, and the listeners told when an account signs in. Listeners
 * are held weakly: each screen keeps its own in a field.
 */
public final class AccountManager {
    /** Login type of an account of the sign-in service, with its own password. */
    public static final int TYPE_ACCOUNT = 0;

    public static int channelId = BoxApplication.CHANNEL_ID;

    private static final List<WeakReference<AccountListener>> listeners = new ArrayList<WeakReference<AccountListener>>();

    private AccountManager() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("account", Context.MODE_PRIVATE);
    }

    public static String getUserName(Context context) {
        return prefs(context).getString("user_name", null);
    }

    public static String getPassword(Context context) {
        return prefs(context).getString("password", null);
    }

    public static int getLoginType(Context context) {
        return prefs(context).getInt("login_type", TYPE_ACCOUNT);
    }

    public static void saveAccount(Context context, String userName, String password) {
        prefs(context).edit().putString("user_name", userName).putString("password", password)
                .putInt("login_type", TYPE_ACCOUNT).commit();
    }

    public static void clearAccount(Context context) {
        prefs(context).edit().clear().commit();
    }

    public static synchronized void addListener(AccountListener listener) {
        listeners.add(new WeakReference<AccountListener>(listener));
    }

    /** Tells each listener still alive that an account has signed in. */
    public static void notifyAccountChanged() {
        List<AccountListener> alive = new ArrayList<AccountListener>();
        synchronized (AccountManager.class) {
            for (int i = listeners.size() - 1; i >= 0; i--) {
                AccountListener listener = listeners.get(i).get();
                if (listener == null) {
                    listeners.remove(i);
                } else {
                    alive.add(0, listener);
                }
            }
        }
        for (AccountListener listener : alive) {
            listener.onAccountChanged();
        }
    }
}
