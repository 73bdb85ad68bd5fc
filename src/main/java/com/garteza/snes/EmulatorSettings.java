package com.garteza.snes;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import cn.elreza.gamebox.R;

/** The SNES settings: the touch keypad's vibration, stick and transparency. */
public class EmulatorSettings extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.snes_settings);
    }
}
