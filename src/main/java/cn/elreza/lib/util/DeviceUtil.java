package cn.elreza.lib.util;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

/** Device facts used by the fight screens; the app-level helpers are in {@link Utils}. */
public final class DeviceUtil {

	public static boolean isScreenOn(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		return pm.isScreenOn();
	}

	/** The model name, also shown as this device's name in LAN fights. */
	public static String getModel() {
		return Build.MODEL;
	}

	/** The telephony device id (IMEI), or fifteen zeros when there is none. */
	public static String getDeviceId(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String id = tm.getDeviceId();
		return (id == null || id.length() == 0) ? "000000000000000" : id;
	}
}
