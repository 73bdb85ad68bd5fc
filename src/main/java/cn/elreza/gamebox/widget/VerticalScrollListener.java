/*
 * Gesture listener whose onScroll returns true for scrolls at least as vertical as horizontal;
 * RefreshableListView uses that result in onInterceptTouchEvent.
 */
package cn.elreza.gamebox.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class VerticalScrollListener extends GestureDetector.SimpleOnGestureListener {
	final RefreshableListView listView;

	VerticalScrollListener(RefreshableListView listView) {
		this.listView = listView;
	}

	/**
	 * Example: distanceX 3 and distanceY 5 give true; equal distances also count as vertical.
	 */
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return Math.abs(distanceY) >= Math.abs(distanceX);
	}
}
