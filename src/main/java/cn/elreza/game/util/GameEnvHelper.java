package cn.elreza.game.util;

import android.content.Context;
import android.os.Build;

/** The environment the games run in. */
public class GameEnvHelper {

    /** The device's instruction sets, most preferred first, which the native cores are built for. */
    public static String[] getEnvironment(Context context) {
        return Build.SUPPORTED_ABIS;
    }
}
