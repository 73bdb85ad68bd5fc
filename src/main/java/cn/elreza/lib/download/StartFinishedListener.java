package cn.elreza.lib.download;

/**
 * 任务状态监听者.
 * 
 * 
 * 
 */
public abstract interface StartFinishedListener
{

    /**
     * 下载服务启动完毕的监听器.
     * 
     * 
     */
    void onStartFinished();
    
}
