/*
 * Shows the FBA settings defined in fba_userpreferences, and PreferenceActivity stores the values
 * the user edits. The screen does not react to changes itself, because its change callback is
 * empty. FBAEmulatorActivity's own listener picks up the scaling mode.
 */
package cn.elreza.arc;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import cn.elreza.emulator.R;

/**
 * Preferences screen for the FBA emulator
 */
public class FbaPreferences extends PreferenceActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds the preference hierarchy from the XML resource.
        addPreferencesFromResource(R.xml.fba_userpreferences);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
                                         Preference preference) {
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    /**
     * Empty; reacting to changes is left to FBAEmulatorActivity's listener.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {
    }
}
