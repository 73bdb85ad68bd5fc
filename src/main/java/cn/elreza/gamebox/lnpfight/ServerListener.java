/*
 * Runs on the lobby's handler thread, where the other lobby callbacks post their messages:
 * WifiReceiver posts 20001, ConnectListener 20002, StatusListener 20003 and ServerCallback 20006.
 * Each message reads or changes shared lobby fields such as serverList, wifiList, connecting and
 * selectedServer. A new host list schedules a search check after SEARCH_INTERVAL, and 20005
 * reposts itself every 30 seconds, so both loops go on until their messages are removed.
 */
package cn.elreza.gamebox.lnpfight;

import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.os.Message;

import cn.elreza.gamebox.np.GameServer;
import cn.elreza.gamebox.np.NpEntry;
import cn.elreza.gamebox.np.NpHelper;
import cn.elreza.ko.util.ConnectivityUtils;
import cn.elreza.lib.util.DeviceUtil;
import cn.elreza.lib.util.MessageCallback;

import java.util.List;

/** The lobby's messages: Wi-Fi state, hosts found, the joined host, scans and timeouts. */
final class ServerListener implements MessageCallback {
    /**
     * Delay in milliseconds between a host list arriving and the next search check (20007).
     */
    static final long SEARCH_INTERVAL = 5000;

    private final ActivityLnpFightMain main;

    ServerListener(ActivityLnpFightMain main) {
        this.main = main;
    }

    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
            case 20001: // MSG_WIFI_STATE
                ActivityLnpFightMain.updateWifiName(main, main.wifiInfo);
                joinedWifi(main.wifiInfo);
                break;
            case 20002: // MSG_SERVER_LIST
                main.serverList.clear();
                // The list is replaced whole, so hosts that stopped answering drop out of it.
                main.serverList.addAll((List) msg.obj);
                ActivityLnpFightMain.updateServerList(main);
                // Removing the pending check first leaves only one queued, however many lists
                // arrive.
                main.handler.removeMessages(20007);
                main.handler.sendEmptyMessageDelayed(20007, SEARCH_INTERVAL);
                break;
            case 20003: // MSG_NP_STATE
                joinedServer(msg.arg1 == 1, (String) msg.obj);
                break;
            case 20005: // MSG_POLL_WIFI
                main.serverManager.startScan();
                // Reposts itself, so once started, a Wi-Fi scan runs every 30 seconds until this
                // message is removed.
                main.handler.sendEmptyMessageDelayed(20005, 30000);
                break;
            case 20006: // MSG_WIFI_CHANGED
                ActivityLnpFightMain.updateWifiList(main, (List) msg.obj, main.wifiInfo);
                break;
            case 20007: // MSG_CHECK_SERVER
                if (!main.callbacksRegistered) {
                    NpHelper.search();
                }
                break;
            case 20100: // MSG_DIALOG_TIMEOUT
                main.dismissWaitDialog();
                break;
        }
    }

    /** Once the hotspot picked in the list is joined, its hosts are searched for. */
    private void joinedWifi(WifiInfo info) {
        // Acts only while a hotspot join is in progress and the network type read from
        // ConnectivityUtils is 2; other broadcasts are ignored.
        if (!main.connecting || info == null || info.getSSID() == null
                || ConnectivityUtils.getNetworkType(main.getApplicationContext()) != 2) {
            return;
        }
        for (Object entry : main.wifiList) {
            // A contains check also matches an SSID wrapped in quotes, as WifiInfo reports it; the
            // first matching entry wins.
            if (info.getSSID().contains(((NpEntry) entry).ssid)) {
                main.pendingWifi = (NpEntry) entry;
                // Clearing connecting keeps later Wi-Fi broadcasts from starting another search
                // for the same join.
                main.connecting = false;
                main.dismissWaitDialog();
                NpHelper.search();
                return;
            }
        }
    }

    /** The host picked in the list answered: its tile stops turning, and joined, the fight opens. */
    private void joinedServer(boolean joined, String hostName) {
        GameServer server = main.selectedServer;
        // An answer with no pending pick, for example a second answer from the same host, is
        // dropped.
        if (server == null) {
            return;
        }
        // Cleared before the tiles are updated, so each pick is handled only once.
        main.selectedServer = null;
        for (int i = 0; i < main.listContainer.getChildCount(); i++) {
            Object tag = main.listContainer.getChildAt(i).getTag();
            // Tiles are matched by identity with the picked server object, not by its address.
            if (tag instanceof ItemHolder && ((ItemHolder) tag).data == server) {
                main.updateItemState(3002, (ItemHolder) tag, false);
            }
        }
        if (joined) {
            Intent in = new Intent(main, ActivityLnpFightClient.class);
            in.putExtra("gamename", main.gameName);
            in.putExtra("pkgname", server.fileId);
            in.putExtra("gamepath", main.zipPath);
            in.putExtra("gameid", main.gameId);
            in.putExtra("emutype", main.emuType);
            in.putExtra("numofbutton", main.buttonCount);
            in.putExtra("ip", server.host);
            in.putExtra("port", server.port);
            in.putExtra("play1", hostName);
            // The second player's name is this device's model.
            in.putExtra("play2", DeviceUtil.getModel());
            // The host address is sent twice, as ip and as ssdp.
            in.putExtra("ssdp", server.host);
            in.putExtra("icourl", main.iconUrl);
            main.unregisterCallbacks();
            // REQUEST_SERVER: the lobby searches again on return.
            main.startActivityForResult(in, 1000);
        }
    }
}
