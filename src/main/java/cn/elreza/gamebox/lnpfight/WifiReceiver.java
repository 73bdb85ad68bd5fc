/*
 * On each broadcast, reads the current Wi-Fi connection into the lobby's wifiInfo, then posts
 * 20001 so that ServerListener updates the shown network and checks a pending hotspot join on the
 * lobby's thread.
 */
package cn.elreza.gamebox.lnpfight;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

/** Wi-Fi, hotspot and connectivity changes: the lobby reads the connection again. */
final class WifiReceiver extends BroadcastReceiver {
    private final ActivityLnpFightMain main;

    WifiReceiver(ActivityLnpFightMain main) {
        this.main = main;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        main.wifiInfo = wifi.getConnectionInfo();
        // MSG_WIFI_STATE
        main.handler.sendEmptyMessage(20001);
    }
}
