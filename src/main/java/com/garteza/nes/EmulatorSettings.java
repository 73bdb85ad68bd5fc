package com.garteza.nes;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import cn.elreza.gamebox.R;

/** The NES settings: the touch keypad's vibration, direction pad and opacity. */
public class EmulatorSettings extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.nes_settings);
    }
}
