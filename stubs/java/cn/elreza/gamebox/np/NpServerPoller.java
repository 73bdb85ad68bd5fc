/*
 * Scans nearby Wi-Fi through WifiManager. startScan registers one receiver that reports each
 * scan's SSIDs to the callback, and stopScan unregisters it. connect adds and enables an open
 * network, and disconnect removes every saved network with the quoted SSID.
 */
package cn.elreza.gamebox.np;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in: scans the Wi-Fi networks around, such as other players' hotspots, through WifiManager,
 * tells the callback each scan's networks, and joins or forgets one (an open hotspot).
 */
public class NpServerPoller {
    private final Context context;
    private final WifiManager wifi;
    private PollCallback callback;
    private BroadcastReceiver receiver;

    public NpServerPoller(Context context) {
        this.context = context;
        wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    public void setCallback(PollCallback callback) {
        this.callback = callback;
    }

    public void startScan() {
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    List<NpEntry> entries = new ArrayList<NpEntry>();
                    for (ScanResult result : wifi.getScanResults()) {
                        entries.add(new NpEntry(result.SSID));
                    }
                    if (callback != null) {
                        callback.onScanResult(entries);
                    }
                }
            };
            context.registerReceiver(receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        }
        wifi.startScan();
    }

    public void stopScan() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    public void connect(NpEntry entry) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + entry.ssid + "\"";
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        int id = wifi.addNetwork(config);
        if (id != -1) {
            wifi.enableNetwork(id, true);
        }
    }

    public void disconnect(NpEntry entry) {
        List<WifiConfiguration> networks = wifi.getConfiguredNetworks();
        for (int i = 0; networks != null && i < networks.size(); i++) {
            if (("\"" + entry.ssid + "\"").equals(networks.get(i).SSID)) {
                wifi.removeNetwork(networks.get(i).networkId);
            }
        }
    }
}
