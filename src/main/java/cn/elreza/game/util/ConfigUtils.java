package cn.elreza.game.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.view.WindowManager;

import java.util.Properties;

/**
 * The box's settings, kept in SharedPreferences. init stores the application context; until then
 * the getters answer their defaults and the setters keep nothing.
 */
public class ConfigUtils {
    private static final String PREFS = "config";
    private static final String PLAY_TIMES = "play_times";
    /** Also written by SortGuideClickListener. */
    private static final String GUIDE_PREFS = "show_model";
    private static final String GUIDE_KEY = "sortmethodguide";

    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    private static SharedPreferences prefs(String name) {
        return context == null ? null : context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static boolean getBoolean(String key, boolean defValue) {
        SharedPreferences prefs = prefs(PREFS);
        return prefs == null ? defValue : prefs.getBoolean(key, defValue);
    }

    private static void putBoolean(String key, boolean value) {
        SharedPreferences prefs = prefs(PREFS);
        if (prefs != null) {
            prefs.edit().putBoolean(key, value).commit();
        }
    }

    private static void putInt(String key, int value) {
        SharedPreferences prefs = prefs(PREFS);
        if (prefs != null) {
            prefs.edit().putInt(key, value).commit();
        }
    }

    /** Downloads only over wifi; off at first. */
    public static boolean isWifiOnly() {
        return getBoolean("wifi_only", false);
    }

    public static void setWifiOnly(boolean wifiOnly) {
        putBoolean("wifi_only", wifiOnly);
    }

    /** Downloads running at once, from 1. */
    public static int getThreadCount() {
        SharedPreferences prefs = prefs(PREFS);
        return prefs == null ? 1 : prefs.getInt("thread_count", 1);
    }

    public static void setThreadCount(int count) {
        putInt("thread_count", count);
    }

    /** The download engine's task limit, stored when the engine starts: the thread count it runs. */
    public static void saveMaxTaskCount(int count) {
        setThreadCount(count);
    }

    public static boolean isPauseInBackground() {
        return getBoolean("pause_in_background", false);
    }

    public static void setPauseInBackground(boolean pause) {
        putBoolean("pause_in_background", pause);
    }

    public static boolean isFullscreen() {
        return getBoolean("fullscreen", false);
    }

    public static void setFullscreen(boolean fullscreen) {
        putBoolean("fullscreen", fullscreen);
    }

    /** Shows or hides the status bar over the activity, as the fullscreen setting says. */
    public static void applyFullscreen(Activity activity) {
        if (isFullscreen()) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static boolean isVibrate() {
        return getBoolean("vibrate", true);
    }

    public static void setVibrate(boolean vibrate) {
        putBoolean("vibrate", vibrate);
    }

    /** A short vibration when vibrating is on, so the user feels the choice. */
    public static void applyVibrate(Activity activity) {
        if (isVibrate()) {
            ((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(50);
        }
    }

    /** The sound of download notifications. */
    public static boolean isSoundEnabled() {
        return getBoolean("sound", true);
    }

    public static void setSoundEnabled(boolean enabled) {
        putBoolean("sound", enabled);
    }

    /** Last launch time of each game, in milliseconds as a String, keyed by the game's file name. */
    public static Properties loadPlayTimes() {
        Properties times = new Properties();
        SharedPreferences prefs = prefs(PLAY_TIMES);
        if (prefs != null) {
            times.putAll(prefs.getAll());
        }
        return times;
    }

    public static void recordGameLaunch(String fileName) {
        SharedPreferences prefs = prefs(PLAY_TIMES);
        if (prefs != null) {
            prefs.edit().putString(fileName, String.valueOf(System.currentTimeMillis())).commit();
        }
    }

    /** The sort guide of my games shows until it has been shown or the sort menu opened once. */
    public static boolean shouldShowGuide() {
        SharedPreferences prefs = prefs(GUIDE_PREFS);
        return prefs == null || prefs.getBoolean(GUIDE_KEY, true);
    }

    public static void setGuideShown() {
        SharedPreferences prefs = prefs(GUIDE_PREFS);
        if (prefs != null) {
            prefs.edit().putBoolean(GUIDE_KEY, false).commit();
        }
    }
}
