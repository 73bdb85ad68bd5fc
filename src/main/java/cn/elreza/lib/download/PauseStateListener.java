package cn.elreza.lib.download;

/**
 * 暂停任务监听者.
 * 
 * 
 * 
 */
public abstract interface PauseStateListener {

	/**
	 * 暂停任务监听器.
	 * 
	 * 
	 * @param state
	 *            任务状态
	 * @param errorcode
	 *            错误码
	 * @param info
	 *            TaskInfo对象
	 */
	void onPauseStateNotify(int state, int errorcode, TaskInfo info);
}
