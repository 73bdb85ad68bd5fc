package cn.elreza.gamebox.lnpfight;

import cn.elreza.gamebox.np.NpListener;

/** Hands whether the host was joined (obj: host's and own name) to the join screen's thread. */
final class NpListenerImpl implements NpListener {
    private final ActivityLnpFightClient client;

    NpListenerImpl(ActivityLnpFightClient client) {
        this.client = client;
    }

    @Override
    public void onConnect(boolean joined, String hostName, String ownName) {
        // msgConnectOk, msgConnectFail
        client.messageHandler.obtainMessage(joined ? 20000 : 20001, new String[] {hostName, ownName}).sendToTarget();
    }
}
