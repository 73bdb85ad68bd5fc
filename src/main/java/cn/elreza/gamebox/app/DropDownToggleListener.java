/*
 * Toggles the activity's sort popup. A click hides it if it is showing, and otherwise drops it
 * below the title bar, shifted 20 pixels left and 15 pixels up.
 */
package cn.elreza.gamebox.app;

import android.view.View;

/**
 * 描述：控制下拉列表的展开和收起事件的监听。
 */
final class DropDownToggleListener implements View.OnClickListener {

	final ActivityMyGame activity;
	
	DropDownToggleListener(ActivityMyGame activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (activity.sortPopup.isShowing()) {
			activity.sortPopup.dismiss();
		} else {
			activity.sortPopup.showAsDropDown(activity.titleBar, -20, -15);
		}
	}

}
