/*
 * Routes taps on items. In list mode any tap opens the item popup. In grid mode the trailing cell
 * at the visible count notifies the download helper and returns to the main page, and any other
 * cell passes its task to onGameItemClicked.
 */
package cn.elreza.gamebox.app;

import android.view.View;
import android.widget.AdapterView;

import cn.elreza.gamebox.ActivityMain;
import cn.elreza.lib.de.TaskInfo;

/**
 * 描述：点击列表项时的监听，
 */
final class MyGameItemClickListener implements AdapterView.OnItemClickListener {

	final ActivityMyGame activity;
	
	MyGameItemClickListener(ActivityMyGame activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (activity.isListMode()) {
			activity.showListItemPopup(view, position);
		} else if (activity.isGridMode()) {
			if (position == activity.getVisibleCount()) {
				activity.downloadHelper.onLeave();
				ActivityMain.showMainPage();
			} else {
				TaskInfo taskInfo = (TaskInfo)activity.adapter.getItem(position);
				activity.onGameItemClicked(taskInfo);
			}
		}
	}

}
