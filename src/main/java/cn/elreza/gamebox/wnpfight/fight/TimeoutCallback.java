package cn.elreza.gamebox.wnpfight.fight;

import android.os.Message;

import cn.elreza.gamebox.wnpfight.util.GameManager2;
import cn.elreza.lib.util.MessageCallback;

/** The match did not start within 30 seconds: the user leaves it, as one who leaves while it loads. */
class TimeoutCallback implements MessageCallback {
    private final ActivityMame activity;

    TimeoutCallback(ActivityMame activity) {
        this.activity = activity;
    }

    @Override
    public void onMessage(Message msg) {
        if (msg.what == 1000 && !activity.isFinishing()) {
            GameManager2.getInstance().stopWaiting();
            GameManager2.getInstance().sendState(4);
            activity.showExitDialog();
        }
    }
}
