package cn.elreza.gamebox.lnpfight;

import cn.elreza.gamebox.np.NpCallback;

/** Hands the answer of the host the lobby joins (arg1 1 when joined, obj its name) to its thread. */
final class StatusListener implements NpCallback {
    private final ActivityLnpFightMain main;

    StatusListener(ActivityLnpFightMain main) {
        this.main = main;
    }

    @Override
    public void onNpEvent(int event, int arg, Object data) {
        if (event == EVENT_STARTED || event == EVENT_ERROR) {
            // MSG_NP_STATE
            main.handler.obtainMessage(20003, event == EVENT_STARTED ? 1 : 0, 0, data).sendToTarget();
        }
    }
}
