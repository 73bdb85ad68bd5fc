package cn.elreza.gamebox.common;

import android.content.Context;

import cn.elreza.lib.util.Utils;

/** The portal's pages for the signed-in player: the events page. */
public final class AppAccount {
    static final String EVENTS_URL = "http://gamesite.example/activity.html?version=";

    private AppAccount() {
    }

    /** The events page, for this version of the app. */
    public static String getUrl(Context context) {
        return EVENTS_URL + Utils.getVersionName(context);
    }
}
