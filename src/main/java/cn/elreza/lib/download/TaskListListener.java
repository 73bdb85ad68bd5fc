package cn.elreza.lib.download;

import java.util.List;

/**
 * 任务监听者.
 * 
 * 
 * 
 */
public abstract interface TaskListListener {

	/**
	 * 任务状态监听器.
	 * 
	 * 
	 * @param list
	 *            任务对象列表
	 */
	void onTaskStateNotify(List list);

}
