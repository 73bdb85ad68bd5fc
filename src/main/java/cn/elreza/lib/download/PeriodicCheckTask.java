/*
 * A TimerTask that, on each timer tick, posts an empty message with code 413 to the engine queue.
 * It posts nothing while the queue is null, which is the case before MessageThread has created its
 * handler.
 */
package cn.elreza.lib.download;

import java.util.TimerTask;

/**
 * 定时任务.
 * 
 * 
 * 
 */
public final class PeriodicCheckTask
	extends TimerTask
{
    final DownloadEngine engine;

    
	public PeriodicCheckTask(DownloadEngine downloadEngine)
	{
		super();
		this.engine = downloadEngine;
	}

	@Override
	public final void run()
    {
        if(this.engine.messageQueue != null)
            this.engine.messageQueue.sendEmptyMessage(413);
    }
}
