package cn.elreza.gamebox.tips;

import android.app.Activity;

/**
 * The tips a screen shows on entry. ActivityTips shows a TipList, but no source of tips is known,
 * so none is shown and the callback is told at once.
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
