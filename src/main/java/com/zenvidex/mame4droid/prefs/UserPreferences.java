package com.zenvidex.mame4droid.prefs;

/** The enhanced arcade's settings: those of the arcade, kept in a file of their own. */
public class UserPreferences extends com.zenvidex.mame4all.prefs.UserPreferences {
    public static final String PREFS_NAME = "mame4droid";

    @Override
    protected String getPrefsName() {
        return PREFS_NAME;
    }
}
