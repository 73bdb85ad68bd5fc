package com.zenvidex.mame4all.helpers;

import android.content.Intent;

import cn.elreza.game.util.EmulatorManager;

import com.zenvidex.mame4all.Mame4allProxy;
import com.zenvidex.mame4droid.MAME4droid;

/**
 * Where the core lives, and what comes back from the screens the arcade screen opens: after the
 * settings or the key dialog, the pad takes the settings and the keypad the saved combinations.
 */
public class MainHelper {
    /** The request code of the settings screen. */
    public static final int SUBACTIVITY_USER_PREFS = 0;

    private final Mame4allProxy activity;

    public MainHelper(Mame4allProxy activity) {
        this.activity = activity;
    }

    /** The core's library folder: the app's, or the downloaded enhanced core's. */
    public String getLibDir() {
        if (activity instanceof MAME4droid) {
            return EmulatorManager.getNativeLibDir();
        }
        return activity.getApplicationInfo().nativeLibraryDir;
    }

    public void activityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SUBACTIVITY_USER_PREFS && activity.getInputHandler() != null) {
            activity.getInputHandler().loadPrefs();
            activity.getInputView().loadControls();
        }
    }
}
