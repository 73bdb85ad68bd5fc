package com.zenvidex.mame4all.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import cn.elreza.ko.util.AppPathUtils;

import com.zenvidex.mame4all.Mame4allProxy;
import com.zenvidex.mame4droid.MAME4droid;

/**
 * The arcade screen's settings, as its settings screen writes them (the enhanced arcade keeps its
 * own file). Read again on each resume.
 */
public class PrefsHelper {
    public static final String PREF_ROMsDIR = "PREF_ROMsDIR";
    public static final String PREF_VIBRATE = "PREF_VIBRATE";
    public static final String PREF_TILT_SENSOR = "PREF_TILT_SENSOR";

    private final Mame4allProxy activity;
    private boolean vibrate;
    private boolean tiltSensor;

    public PrefsHelper(Mame4allProxy activity) {
        this.activity = activity;
        resume();
    }

    public SharedPreferences getSharedPreferences() {
        if (activity instanceof MAME4droid) {
            return activity.getSharedPreferences(com.zenvidex.mame4droid.prefs.UserPreferences.PREFS_NAME, Context.MODE_PRIVATE);
        }
        return PreferenceManager.getDefaultSharedPreferences(activity);
    }

    /** The ROM folder: the downloads' folder unless another is stored. */
    public String getROMsDIR() {
        return getSharedPreferences().getString(PREF_ROMsDIR, AppPathUtils.getRomDir() + "/");
    }

    public boolean isVibrate() {
        return vibrate;
    }

    public boolean isTiltSensor() {
        return tiltSensor;
    }

    public void resume() {
        SharedPreferences prefs = getSharedPreferences();
        vibrate = prefs.getBoolean(PREF_VIBRATE, false);
        tiltSensor = prefs.getBoolean(PREF_TILT_SENSOR, false);
    }

    /** The settings are read, never held open: nothing to release. */
    public void pause() {
    }
}
