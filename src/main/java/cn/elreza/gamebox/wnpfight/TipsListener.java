package cn.elreza.gamebox.wnpfight;

import cn.elreza.gamebox.tips.TipsManager;

/** After the hall's tips: the balance shown is brought up to date. */
class TipsListener implements TipsManager.Callback {
    private final ActivityGameHell hell;

    TipsListener(ActivityGameHell hell) {
        this.hell = hell;
    }

    @Override
    public void onTipsClosed() {
        ActivityGameHell.refreshBalance(hell);
    }
}
