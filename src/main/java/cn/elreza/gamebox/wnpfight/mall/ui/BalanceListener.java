/*
 * Shows a balance event on the mall at once, by storing its data and then waking the mall's
 * balance handler.
 */
package cn.elreza.gamebox.wnpfight.mall.ui;

import cn.elreza.gamebox.wnpfight.data.event.EventListener;

/** The last balance event (type 2): shown at once. */
class BalanceListener implements EventListener {
    private final ActivityMall mall;

    BalanceListener(ActivityMall mall) {
        this.mall = mall;
    }

    @Override
    public void onEvent(int type, Object data) {
        // The data is stored as arg 0 before the message is sent, so the handler reads the new
        // balance.
        ActivityMall.handleBalanceInfo(mall, 0, data);
        mall.balanceHandler.sendEmptyMessage(0);
    }
}
