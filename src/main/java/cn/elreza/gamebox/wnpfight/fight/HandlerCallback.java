package cn.elreza.gamebox.wnpfight.fight;

import android.os.Message;

import cn.elreza.lib.util.MessageCallback;

/** The wait screen's timers: 1 and 2 start the fight for a player who waits 5 seconds after the other side is ready, 3 gives up waiting for the opponent's reply. */
class HandlerCallback implements MessageCallback {
    private final ActivityFightWait activity;

    HandlerCallback(ActivityFightWait activity) {
        this.activity = activity;
    }

    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
            case 1:
            case 2:
                if (activity.startButton.isEnabled()) {
                    activity.startButton.performClick();
                }
                break;
            case 3:
                activity.onFightReply(false, false);
                break;
            default:
                break;
        }
    }
}
