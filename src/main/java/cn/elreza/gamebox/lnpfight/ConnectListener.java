package cn.elreza.gamebox.lnpfight;

import cn.elreza.gamebox.np.GameServer;
import cn.elreza.gamebox.np.NpConnectCallback;

import java.util.List;

/** Hands the game hosts that answered a search to the lobby's thread. */
final class ConnectListener implements NpConnectCallback {
    private final ActivityLnpFightMain main;

    ConnectListener(ActivityLnpFightMain main) {
        this.main = main;
    }

    @Override
    public void onServersFound(List<GameServer> servers) {
        // MSG_SERVER_LIST
        main.handler.obtainMessage(20002, servers).sendToTarget();
    }
}
