package com.zenvidex.mame4droid;

import com.zenvidex.mame4all.MAME4all;
import com.zenvidex.mame4droid.prefs.UserPreferences;

/**
 * The enhanced-arcade screen: the arcade screen over the downloaded core (MainHelper gives the
 * core its library folder), with settings of its own.
 */
public class MAME4droid extends MAME4all {

    @Override
    protected Class<?> getSettingsClass() {
        return UserPreferences.class;
    }
}
