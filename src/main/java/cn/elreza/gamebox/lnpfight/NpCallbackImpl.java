package cn.elreza.gamebox.lnpfight;

import cn.elreza.gamebox.np.NpCallback;

/** Hands the session's start, the game's download, the host leaving and errors to the join screen's thread. */
final class NpCallbackImpl implements NpCallback {
    private final ActivityLnpFightClient client;

    NpCallbackImpl(ActivityLnpFightClient client) {
        this.client = client;
    }

    @Override
    public void onNpEvent(int event, int arg, Object data) {
        // msgSessionStart, msgSessionEnd, msgPlayStatus, msgPlayError
        int what = event == EVENT_PLAY ? 20002 : event == EVENT_LEFT ? 20003 : event == EVENT_STATUS ? 20005 : 20004;
        client.messageHandler.obtainMessage(what, arg, 0, data).sendToTarget();
    }
}
