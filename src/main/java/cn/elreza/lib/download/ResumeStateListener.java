package cn.elreza.lib.download;

/**
 * 恢复任务监听者.
 * 
 * 
 * 
 */
public abstract interface ResumeStateListener {

	/**
	 * 恢复任务监听器.
	 * 
	 * 
	 * @param state
	 *            任务状态
	 */
	void onResumeStateNotify(int state);

}
