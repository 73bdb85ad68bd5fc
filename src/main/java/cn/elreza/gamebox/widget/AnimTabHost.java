/*
 * Makes each tab switch slide the old view out and the new one in, picking the direction from the
 * old and new indexes. setTabCount must be given the number of tabs so that a wrap between the
 * last and first tab reads as continuing forward or backward; with the count left at 0, only the
 * plain index comparison applies.
 */
package cn.elreza.gamebox.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TabHost;

public class AnimTabHost extends TabHost {
	private Context context;
	private int tabCount;

	@Override
	public void setCurrentTab(int index) {
		Animation animIn = null;
		Animation animOut = null;

		int curTabIndex = getCurrentTab();
		if (index == curTabIndex) {
			return;
		}
		// With no current view, as before any tab is shown, no animation is loaded and the switch
		// happens unanimated.
		if (getCurrentView() != null) {
			// 首尾切换
			if (curTabIndex == tabCount - 1 && index == 0) {
				// Wrapping keeps the direction. With four tabs, going from 3 to 0 uses the same
				// pair as going from 1 to 2, although 0 < 3.
				animOut = AnimationUtils.loadAnimation(context, 2130968578);
				animIn = AnimationUtils.loadAnimation(context, 2130968584);
			} else if (curTabIndex == 0 && index == tabCount - 1) {
				animOut = AnimationUtils.loadAnimation(context, 2130968585);
				animIn = AnimationUtils.loadAnimation(context, 2130968577);
			} else {
				if (index > curTabIndex) {
					animOut = AnimationUtils.loadAnimation(context, 2130968578);
					animIn = AnimationUtils.loadAnimation(context, 2130968584);
				} else if (index < curTabIndex) {
					animOut = AnimationUtils.loadAnimation(context, 2130968585);
					animIn = AnimationUtils.loadAnimation(context, 2130968577);
				}
			}

			getCurrentView().startAnimation(animOut);
		}
		// After this call getCurrentView returns the new tab's view, so animIn plays on it.
		super.setCurrentTab(index);
		if (animIn != null) {
			getCurrentView().startAnimation(animIn);
		}
	}

	public void setTabCount(int tabCount) {
		this.tabCount = tabCount;
	}

	public AnimTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
}
