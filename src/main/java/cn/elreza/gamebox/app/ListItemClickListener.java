package cn.elreza.gamebox.app;

import android.view.View;

import cn.elreza.lib.de.TaskInfo;

/**
 * Handles a row's more button. On click it fetches the task at the position fixed when the row was
 * bound and passes it to the activity's onGameItemClicked.
 */
final class ListItemClickListener implements View.OnClickListener {
	
	final GameListAdapter adapter;
	private final int position;
	
	ListItemClickListener(GameListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		TaskInfo taskInfo = (TaskInfo)adapter.getItem(position);
		adapter.activity.onGameItemClicked(taskInfo);
	}
}
