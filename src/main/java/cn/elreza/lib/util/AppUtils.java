package cn.elreza.lib.util;

import android.util.Log;

/** Info logging of the store and download screens; the other app helpers are in {@link Utils}. */
public final class AppUtils {

	public static void logInfo(String msg) {
		Log.i("AppUtils", msg);
	}
}
