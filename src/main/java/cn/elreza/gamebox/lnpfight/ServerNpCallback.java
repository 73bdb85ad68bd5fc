package cn.elreza.gamebox.lnpfight;

import cn.elreza.gamebox.np.NpCallback;

/** Hands the host session's events to the host screen's thread. */
final class ServerNpCallback implements NpCallback {
    private final ActivityLnpFightServer server;

    ServerNpCallback(ActivityLnpFightServer server) {
        this.server = server;
    }

    @Override
    public void onNpEvent(int event, int arg, Object data) {
        // msgCodeNpStart, msgCodeNpReady (a player joined), msgCodeNpClose (left), msgCodeNpError
        int what = event == EVENT_STARTED ? 20000 : event == EVENT_JOINED ? 20003 : event == EVENT_LEFT ? 20006 : 20002;
        server.npTaskRunner.obtainMessage(what, arg, 0, data).sendToTarget();
    }
}
