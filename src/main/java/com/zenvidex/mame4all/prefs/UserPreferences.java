package com.zenvidex.mame4all.prefs;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import cn.elreza.gamebox.R;

/**
 * The arcade settings: vibration of the touch keypad and tilt control. It answers RESULT_OK, so
 * the arcade screen that opened it resumes its game.
 */
public class UserPreferences extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = getPrefsName();
        if (name != null) {
            getPreferenceManager().setSharedPreferencesName(name);
        }
        addPreferencesFromResource(R.xml.mame4all_settings);
        setResult(RESULT_OK);
    }

    /** The settings file; null for the app's default one. */
    protected String getPrefsName() {
        return null;
    }
}
