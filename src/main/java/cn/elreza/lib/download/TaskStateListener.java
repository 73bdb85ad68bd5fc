package cn.elreza.lib.download;

/**
 * 任务状态监听者.
 * 
 * 
 * 
 */
public abstract interface TaskStateListener
{

    /**
     * 任务状态变化监听器.
     * 
     * 
     * @param state 任务状态
     * @param info TaskInfo对象
     */
    void onTaskStateChanged(int state, TaskInfo info);
    
}
