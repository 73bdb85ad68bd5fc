package cn.elreza.gamebox.tips;

import android.app.Activity;

/**
 * The tips a screen shows on entry. The tips themselves (ActivityTips with its Tip list) are not
 * built yet, so none is shown and the callback is told at once.
 */
public final class TipsManager {

    /** Told when the screen's tips are closed. */
    public interface Callback {
        void onTipsClosed();
    }

    private TipsManager() {
    }

    public static void show(Activity activity, String gameId, String account, Callback callback) {
        callback.onTipsClosed();
    }
}
