package cn.elreza.gamebox.lnpfight;

import android.os.Message;
import android.widget.Toast;

import cn.elreza.lib.util.MessageCallback;
import cn.elreza.lib.util.Utils;

/** The host session's events on the host screen: a player joins or leaves, or serving fails. */
final class NpMessageCallback implements MessageCallback {
    private final ActivityLnpFightServer server;

    NpMessageCallback(ActivityLnpFightServer server) {
        this.server = server;
    }

    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
            case 20003: // msgCodeNpReady: the joined player is shown, and the game can start
                server.wifiStatus = (String) msg.obj;
                server.updateState(server.wifiStatus);
                server.startButton.setEnabled(true);
                break;
            case 20006: // msgCodeNpClose: the player left; the host waits again
                server.wifiStatus = null;
                server.updateState(null);
                break;
            case 20002: // msgCodeNpError
                Utils.showToast(server, String.valueOf(msg.obj), Toast.LENGTH_SHORT);
                break;
        }
    }
}
