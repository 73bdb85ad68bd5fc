package cn.elreza.gamebox.app;

import cn.elreza.gamebox.DownloadListener2;
import cn.elreza.lib.de.TaskInfo;

final class GameTaskCallback extends DownloadListener2 {

	final ActivityMyGame activity;
	
	GameTaskCallback(ActivityMyGame activity) {
		this.activity = activity;
	}

	/** The download service is ready: a list made before it was (in a new process) lists the downloaded games now. */
	@Override
	protected final void onServiceReady() {
		activity.updateDataView();
	}

	@Override
	public final void onTasksCleared() {
		activity.updateDataView();
	}

	/**
	 * 描述：任务状态变化的回调方法，状态为3时刷新列表。
	 * @param type
	 * @param taskInfo
	 */
	@Override
	protected final void onTaskStateChanged(int type, TaskInfo taskInfo) {
		// Only state 3 refreshes the list; other state changes are ignored here.
		if (type == 3) {
			activity.updateDataView();
		}
	}
	
	@Override
	protected final void onEngineStarted() {
		// The alert is shown first and the list refreshed after.
		activity.showAlertDialog();
		activity.updateDataView();
	}
	
}
