package cn.elreza.game.util;

import android.content.Context;

import cn.elreza.lib.util.Utils;

/** Clears what the app leaves in its cache folder; Utils.exitApp runs it before the process ends. */
public class GameCleaner {
    private final Context context;

    public GameCleaner(Context context) {
        this.context = context;
    }

    public void clean() {
        Utils.deleteDir(context.getCacheDir());
    }
}
