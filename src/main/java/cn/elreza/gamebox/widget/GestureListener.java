/*
 * Its scroll result tells RefreshableListView.onInterceptTouchEvent whether a move is at least as
 * vertical as horizontal; for example dx 10 and dy 10 gives true. Other gestures keep the default
 * results.
 */
package cn.elreza.gamebox.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class GestureListener extends GestureDetector.SimpleOnGestureListener {
    GestureListener(RefreshableListView listView) {
        this.listView = listView;
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                  float distanceY) {
        return Math.abs(distanceY) >= Math.abs(distanceX);
    }

    final RefreshableListView listView;
}
