/*
 * Forwards three engine events to the mall's handlers: coins, match over and balance. It ignores
 * them until the mall's coin view exists.
 */
package cn.elreza.gamebox.wnpfight.mall.ui;

import cn.elreza.gamebox.wnp.EngineListener;

/** The mall's engine events: coins, a match over and balance notices. */
class MallWnpListener implements EngineListener {
    private final ActivityMall mall;

    MallWnpListener(ActivityMall mall) {
        this.mall = mall;
    }

    @Override
    public void onEngineEvent(String sessionKey, int what, int arg1, int arg2, Object obj, Object extra) {
        // Events that come before the mall has built its coin view are dropped, not queued.
        if (mall.coinsText == null) {
            return;
        }
        switch (what) {
            case 2034:
                ActivityMall.handleCoinsInfo(mall, arg1, obj);
                break;
            case 2025:
                ActivityMall.handleMatchOver(mall, arg1, obj);
                break;
            case 2035:
                ActivityMall.handleBalanceInfo(mall, arg1, obj);
                // Only the balance event also sends an empty message to balanceHandler, after its
                // data is stored, so the shown balances refresh.
                mall.balanceHandler.sendEmptyMessage(0);
                break;
            default:
                break;
        }
    }
}
