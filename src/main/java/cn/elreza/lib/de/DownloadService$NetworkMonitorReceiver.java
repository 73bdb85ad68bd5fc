package cn.elreza.lib.de;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Message;

/**
 * Tracks the active connection in service.networkType and networkName. It sends what 1003 to the
 * listener handler, with arg1 set to 1004, 1005 or 1006.
 */
public class DownloadService$NetworkMonitorReceiver extends BroadcastReceiver {
    final DownloadService service;

    public DownloadService$NetworkMonitorReceiver(DownloadService downloadservice) {
        super();
        service = downloadservice;
    }

    /**
     * A null NetworkInfo, meaning no such interface exists, counts as disconnected.
     */
    private static boolean isNetworkConnected(NetworkInfo info) {
        boolean is_connected = false;

        if (info != null) {
            is_connected = info.isConnected();
        }
        return is_connected;
    }

    /**
     * Returns "" only for null info; getExtraInfo itself may still return null.
     */
    private static String getNetworkExtraInfo(NetworkInfo info) {
        String strInfo = "";

        if (info != null) {
            strInfo = info.getExtraInfo();
        }
        return strInfo;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            ConnectivityManager conn_manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobile_info = conn_manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifi_info = conn_manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            Message msg = new Message();
            msg.what = 1003;

            // With no connection at all, the type resets to -1 and arg1 is 1006.
            if (!(isNetworkConnected(mobile_info)) && !(isNetworkConnected(wifi_info))) {
                service.networkType = -1;
                msg.arg1 = 1006;
            } else if (isNetworkConnected(wifi_info)) {
                if (-1 == service.networkType) {
                    WifiManager wifiManager = (WifiManager) service.getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    service.networkName = wifiInfo.getSSID();
                    msg.arg1 = 1005;
                } else if (service.networkType == 0) {
                    WifiManager wifiManager = (WifiManager) service.getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    service.networkName = wifiInfo.getSSID();
                    msg.arg1 = 1005;
                } else if (service.networkType == 1) {
                    WifiManager wifiManager = (WifiManager) service.getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    String wifiName = wifiInfo.getSSID();
                    if ((service.networkName != null || wifiName == null)
                            && (service.networkName == null || wifiName == null || service.networkName.equalsIgnoreCase(wifiName))
                            && service.networkName != null && wifiName != null) {
                        service.networkName.equalsIgnoreCase(wifiName);
                    }
                    // The current SSID is always stored, so the next change compares against it.
                    service.networkName = wifiName;
                    msg.arg1 = 1005;
                }
                service.networkType = 1;

            } else if (isNetworkConnected(mobile_info)) {
                if (-1 == service.networkType) {
                    service.networkName = getNetworkExtraInfo(mobile_info);
                    msg.arg1 = 1004;
                } else if (service.networkType == 0) {
                    String extraInfo = getNetworkExtraInfo(mobile_info);
                    if ((service.networkName != null || extraInfo == null)
                            && (service.networkName == null || extraInfo == null || service.networkName.equalsIgnoreCase(extraInfo))
                            && service.networkName != null && extraInfo != null) {
                        service.networkName.equalsIgnoreCase(extraInfo);
                    }
                    service.networkName = extraInfo;
                    msg.arg1 = 1004;
                } else if (service.networkType == 1) {
                    service.networkName = getNetworkExtraInfo(mobile_info);
                    msg.arg1 = 1004;
                }
                service.networkType = 0;
            }

            // With no listener handler, the message is dropped, but networkType and networkName
            // have already been updated.
            if (service.listenerHandler != null) {
                service.listenerHandler.sendMessage(msg);
            }
        }
    }
}
