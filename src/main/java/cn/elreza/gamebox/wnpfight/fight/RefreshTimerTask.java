package cn.elreza.gamebox.wnpfight.fight;

import java.util.TimerTask;

/** Every 2 seconds while the wait screen is in front: the user's coins shown are brought up to date. */
class RefreshTimerTask extends TimerTask {
    private final ActivityFightWait activity;

    RefreshTimerTask(ActivityFightWait activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    activity.refreshScore();
                }
            }
        });
    }
}
