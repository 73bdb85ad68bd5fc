package cn.elreza.net.http;

import android.content.Context;

import cn.elreza.gamebox.data.cache.AppListLoader;

/**
 * Reports to the statistics server.
 */
public final class StartupHelper {

    private StartupHelper() {
    }

    /** Reports one launch of the app, as a page view of "launch". */
    public static void reportLaunch(Context context) {
        AppListLoader.sendPgvStat("launch");
    }
}
