package cn.elreza.lib.download;

/**
 * 任务状态监听者.
 * 
 * 
 * 
 */
public abstract interface CreateStateListener {

	/**
	 * 创建任务监听器.
	 * 
	 * 
	 * @param state
	 *            任务状态
	 * @param errorcode
	 *            错误码
	 * @param info
	 *            TaskInfo对象
	 */
	void onCreateStateNotify(int state, int errorcode, TaskInfo info);

}
