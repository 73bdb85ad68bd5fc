/*
 * Routes the wait screen's engine events to ActivityFightWait by event code. Join, players, ready,
 * player states, start, leave and coin events each go to one method. Other codes are ignored.
 */
package cn.elreza.gamebox.wnpfight.fight;

import cn.elreza.gamebox.wnp.EngineListener;

/** The wait screen's engine events: players, ready, states, start, leave, coins and the new desk after a switch. */
class FightEventCallback implements EngineListener {
    private final ActivityFightWait activity;

    FightEventCallback(ActivityFightWait activity) {
        this.activity = activity;
    }

    @Override
    public void onEngineEvent(String sessionKey, int what, int arg1, int arg2, Object obj, Object extra) {
        switch (what) {
            // Both 2011 and 2013 end in onDeskJoined, so a first join and a later desk answer are
            // handled the same way.
            case 2011:
            case 2013:
                activity.onDeskJoined(arg1, obj);
                break;
            case 2014:
                activity.onDeskPlayersLoaded(arg1, obj);
                break;
            case 2018:
                // Only arg1 is passed on; the ready answer carries no object here.
                activity.onReadySent(arg1);
                break;
            case 2021:
                activity.onPlayerStatesReceived(arg1, obj);
                break;
            case 2023:
                // Like 2018, only arg1 is passed on for the start of the fight.
                activity.onFightStarted(arg1);
                break;
            case 2027:
                activity.onDeskLeft(arg1, obj);
                break;
            // 2034 reports the coin info, while 2041 reports a player's coins changing.
            case 2034:
                activity.onCoinInfoReceived(arg1, obj);
                break;
            case 2041:
                activity.onPlayerCoinChanged(arg1, obj);
                break;
            default:
                break;
        }
    }
}
