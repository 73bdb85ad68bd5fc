package cn.elreza.game.settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.WindowManager;

import cn.elreza.ko.KOApplication;

/**
 * The online screens' settings, kept in preferences: notices on or off, the status bar hidden or
 * shown, and the tips each user has seen.
 */
public final class GameSettings {
    private GameSettings() {
    }

    private static SharedPreferences prefs() {
        return KOApplication.getInstance().getSharedPreferences("game_settings", Context.MODE_PRIVATE);
    }

    public static boolean isNotifyEnabled() {
        return prefs().getBoolean("notify", true);
    }

    public static void setNotifyEnabled(boolean enabled) {
        prefs().edit().putBoolean("notify", enabled).commit();
    }

    public static boolean isHideEnabled() {
        return prefs().getBoolean("hide", false);
    }

    public static void setHideEnabled(boolean enabled) {
        prefs().edit().putBoolean("hide", enabled).commit();
    }

    /** Hides or shows the status bar over this screen, as the setting says. */
    public static void applyHideSetting(Activity activity) {
        if (isHideEnabled()) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** Records that this user has seen this tip. */
    public static void markTipShown(int userId, String tipId) {
        prefs().edit().putBoolean("tip_" + userId + "_" + tipId, true).commit();
    }
}
