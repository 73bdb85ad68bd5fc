package cn.elreza.temp.views;

import android.view.MotionEvent;
import android.view.View;

/**
 * The game keys' touches: a key's value (A, B, X, Y, or two of them for a combination key) goes
 * down and up with the finger; a cancelled touch lets it go.
 */
class KeyTouchListener implements View.OnTouchListener {
    private static final int A = 0x1000;
    private static final int B = 0x2000;
    private static final int X = 0x4000;
    private static final int Y = 0x8000;
    /** In the order of GameKeysView's keys: a, b, x, y, xy, by, xa, ba. */
    private static final int[] VALUES = {A, B, X, Y, X | Y, B | Y, X | A, B | A};

    private final GameKeysView view;

    KeyTouchListener(GameKeysView view) {
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        GameKeysView.IGameKeyStatusChangeListener listener = view.getKeyStatusChangeListener();
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        for (int i = 0; i < view.mKeyViews.length; i++) {
            if (view.mKeyViews[i] == v && listener != null) {
                listener.onKeyStatusChange(VALUES[i], action == MotionEvent.ACTION_CANCEL ? MotionEvent.ACTION_UP : action);
            }
        }
        return true;
    }
}
