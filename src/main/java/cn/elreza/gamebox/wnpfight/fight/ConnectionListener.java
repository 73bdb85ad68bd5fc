/*
 * Routes the match screen's engine events to ActivityMame's static handlers by event code. The
 * match link and start event, the match-over event and the leave event each go to one handler.
 * Other codes are ignored.
 */
package cn.elreza.gamebox.wnpfight.fight;

import cn.elreza.gamebox.wnp.EngineListener;

/** The match screen's engine events: the link and start of the match (100101), its results (2025), the opponent leaving (2027). */
class ConnectionListener implements EngineListener {
    private final ActivityMame activity;

    ConnectionListener(ActivityMame activity) {
        this.activity = activity;
    }

    @Override
    public void onEngineEvent(String sessionKey, int what, int arg1, int arg2, Object obj, Object extra) {
        // Only what selects the handler; arg1 and obj are passed through unchanged.
        switch (what) {
            case 100101:
                ActivityMame.handleMatchEvent(activity, arg1, obj);
                break;
            case 2025:
                ActivityMame.handleMatchOver(activity, arg1, obj);
                break;
            case 2027:
                ActivityMame.handleMatchLeave(activity, arg1, obj);
                break;
            default:
                break;
        }
    }
}
