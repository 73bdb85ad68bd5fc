/*
 * Popup action that takes the TaskInfo stored in the clicked view's tag, passes it to askDelete,
 * then closes the item popup.
 */
package cn.elreza.gamebox.app;

import android.view.View;

import cn.elreza.lib.de.TaskInfo;

/**
 * 描述：点击弹出列表的第二个项目的行为。
 */
final class PopupSecondActionListener implements View.OnClickListener {

	final ActivityMyGame activity;
	
	PopupSecondActionListener(ActivityMyGame activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		TaskInfo taskInfo = (TaskInfo)v.getTag();
		activity.askDelete(taskInfo);
		activity.itemPopup.dismiss();
	}

}
