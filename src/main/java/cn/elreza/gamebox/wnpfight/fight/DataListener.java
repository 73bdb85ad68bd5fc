package cn.elreza.gamebox.wnpfight.fight;

import cn.elreza.gamebox.wnpfight.util.FightInfoListener;

/** The opponent's answer to the link for the fight. */
class DataListener implements FightInfoListener {
    private final ActivityFightWait activity;

    DataListener(ActivityFightWait activity) {
        this.activity = activity;
    }

    @Override
    public void onFightInfo(boolean accepted) {
        activity.onFightReply(accepted, false);
    }
}
