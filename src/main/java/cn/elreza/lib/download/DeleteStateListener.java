package cn.elreza.lib.download;

/**
 * 删除任务状态监听者.
 * 
 * 
 * 
 */
public abstract interface DeleteStateListener {

	/**
	 * 删除任务监听器.
	 * 
	 * 
	 * @param state
	 *            任务状态
	 */
	void onDeleteStateNotify(int state);

}
