package cn.elreza.gamebox.wnpfight.mall.ui;

import android.os.Message;

import cn.elreza.lib.util.MessageCallback;

/** The mall's balance messages: the balances shown are brought up to date. */
class MallMessageCallback implements MessageCallback {
    private final ActivityMall mall;

    MallMessageCallback(ActivityMall mall) {
        this.mall = mall;
    }

    @Override
    public void onMessage(Message msg) {
        mall.refreshBalances();
    }
}
