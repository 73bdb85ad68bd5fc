/*
 * On each broadcast, reads the connection again through the host screen's wifiHelper and shows its
 * SSID after the network label.
 */
package cn.elreza.gamebox.lnpfight;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;

import cn.elreza.kosdk.R;

/** Wi-Fi, hotspot and connectivity changes: the host screen shows the network again. */
final class WifiStateReceiver extends BroadcastReceiver {
    private final ActivityLnpFightServer server;

    WifiStateReceiver(ActivityLnpFightServer server) {
        this.server = server;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        WifiInfo info = server.wifiHelper.getWifiInfo();
        String ssid = info == null ? null : info.getSSID();
        // Android reports "<unknown ssid>" when no network name is available; that value and null
        // both blank the label.
        boolean known = ssid != null && !"<unknown ssid>".equals(ssid);
        server.wifiNameText.setText(known ? server.getString(R.string.gc_lnp_wifi_name) + ssid : "");
    }
}
