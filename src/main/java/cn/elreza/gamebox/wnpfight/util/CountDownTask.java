package cn.elreza.gamebox.wnpfight.util;

import android.os.Handler;
import android.os.Looper;

/** The tip's 15-second wait for the room: when it runs out, the entry counts as failed. */
class CountDownTask implements Runnable {
    static final long TIMEOUT_MILLIS = 15000L;

    private final ActivityWnpTip tip;
    private final Handler handler = new Handler(Looper.getMainLooper());

    CountDownTask(ActivityWnpTip tip) {
        this.tip = tip;
    }

    void start() {
        handler.postDelayed(this, TIMEOUT_MILLIS);
    }

    void cancel() {
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        if (!tip.isFinishing()) {
            ActivityWnpTip.onConnectResult(tip, 1);
        }
    }
}
