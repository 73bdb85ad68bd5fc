package cn.elreza.gamebox.wnpfight.util;

import cn.elreza.gamebox.wnp.EngineListener;

/** The tip's re-entry: the game server's login answer ends the wait. */
class TipListener implements EngineListener {
    private final ActivityWnpTip tip;

    TipListener(ActivityWnpTip tip) {
        this.tip = tip;
    }

    @Override
    public void onEngineEvent(String sessionKey, int what, int arg1, int arg2, Object obj, Object extra) {
        if (what == 2002 && tip.countDownTask != null) {
            ActivityWnpTip.onConnectResult(tip, arg1);
        }
    }
}
