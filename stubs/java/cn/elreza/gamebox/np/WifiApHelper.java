package cn.elreza.gamebox.np;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Stand-in: the hotspot switch, a device function. It opens no hotspot: it keeps the state asked
 * for until restore. The Wi-Fi connection is the device's, read from WifiManager.
 */
public class WifiApHelper {
    private final WifiManager wifi;
    boolean apEnabled;
    String apSsid;

    public WifiApHelper(Context context) {
        wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    public void setApEnabled(boolean enabled, String ssid) {
        apEnabled = enabled;
        apSsid = ssid;
    }

    public void restore() {
        apEnabled = false;
        apSsid = null;
    }

    public WifiInfo getWifiInfo() {
        return wifi.getConnectionInfo();
    }
}
