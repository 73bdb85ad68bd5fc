/*
 * Runs the engine's message loop on its own thread. run prepares a Looper, calls
 * DownloadEngine.access$800, installs a MessageHandler as engine.messageQueue, tells
 * engine.engineListener that startup has finished, and then blocks in Looper.loop. start clears
 * messageQueue first, so code that checks it for null does not post before the new handler exists.
 */
package cn.elreza.lib.download;

import android.os.Looper;

import cn.elreza.lib.util.AppUtils;

/**
 * 消息队列线程.
 * 
 * 
 * 
 */
final class MessageThread
	extends Thread
{
    final DownloadEngine engine;

    

    /**
     * Default Constructor.
     * 
     * @param downloadEngine
     *            DownloadEngine对象
     */
	private MessageThread(DownloadEngine downloadEngine)
	{
		super();
		this.engine = downloadEngine;
	}

	MessageThread(DownloadEngine downloadEngine, byte ignored)
	{
		this(downloadEngine);
	}

	@Override
	public final void run()
	{
		AppUtils.logInfo("MessageThread , run() : start");
		AppUtils.logThreadInfo("MessageThread:run");
		Looper.prepare();
		// Happens before the handler is created, so it runs before any queued message can be
		// handled.
		DownloadEngine.access$800(this.engine);
		// MessageHandler uses the no-argument Handler constructor, which binds it to this thread's
		// Looper, so it must be created after Looper.prepare.
		this.engine.messageQueue = new MessageHandler(this);
		AppUtils.logInfo("finish init message queue");
		if (this.engine.engineListener != null)
		{
			// Fires on this thread, before loop starts; the service forwards it to the UI as code
			// 3389.
			this.engine.engineListener.onStartFinished();
		}
		Looper.loop();
		AppUtils.logInfo("MessageThread , run() End: ");
	}

	/** {@inheritDoc} */
	@Override
	public final void start() {
		engine.messageQueue = null;
		super.start();
	}
}
