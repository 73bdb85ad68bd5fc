/*
 * Popup action that takes the TaskInfo stored in the clicked view's tag, has the activity add a
 * shortcut for it, then closes the item popup.
 */
package cn.elreza.gamebox.app;

import android.view.View;

import cn.elreza.lib.de.TaskInfo;

/**
 * 描述：点击弹出列表的第一个项目的行为。
 */
final class PopupFirstActionListener implements View.OnClickListener {

	final ActivityMyGame activity;
	
	PopupFirstActionListener(ActivityMyGame activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		TaskInfo taskInfo = (TaskInfo)v.getTag();
		activity.addShortcut(taskInfo);
		activity.itemPopup.dismiss();
	}

}
