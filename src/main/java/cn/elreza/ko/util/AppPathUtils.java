package cn.elreza.ko.util;

import cn.elreza.lib.util.Utils;

/**
 * Folders of the app on external storage. Every getter but the ROM folder returns the app's root
 * folder with a trailing slash, so callers append "saves/", "image/", "cache/" and so on; the ROM
 * folder has none, since callers append "/" and a file name.
 */
public class AppPathUtils {

    public static String getRootPath() {
        return Utils.getSdCardPath() + "/VSGameBox/";
    }

    public static String getAppRootPath() {
        return getRootPath();
    }

    public static String getBasePath() {
        return getRootPath();
    }

    public static String getBaseDir() {
        return getRootPath();
    }

    public static String getDataDir() {
        return getRootPath();
    }

    public static String getDataPath() {
        return getRootPath();
    }

    /** The folder the downloaded games are stored in. */
    public static String getRomDir() {
        return getRootPath() + "roms";
    }

    public static String getGameDir() {
        return getRomDir();
    }
}
