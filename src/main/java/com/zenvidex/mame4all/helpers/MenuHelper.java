package com.zenvidex.mame4all.helpers;

import android.view.KeyEvent;

import com.zenvidex.mame4all.Mame4allProxy;

/** The screen's menu: the menu key opens the operation window over the game. */
public class MenuHelper {
    private final Mame4allProxy activity;

    public MenuHelper(Mame4allProxy activity) {
        this.activity = activity;
    }

    public boolean onKeyDown(int keyCode) {
        if (keyCode != KeyEvent.KEYCODE_MENU) {
            return false;
        }
        activity.initOperatorPopWindow(activity.getEmuView());
        return true;
    }
}
