package cn.elreza.lib.de;

import java.util.TimerTask;

/**
 * Timer tick that posts 413 to the engine thread. It is skipped while messageQueue is still null.
 */
public final class RefreshTask extends TimerTask {

    final DownloadEngine engine;

    public RefreshTask(DownloadEngine downloadengine) {
        super();
        engine = downloadengine;
    }

    @Override
    public final void run() {
        if (engine.messageQueue != null) {
            engine.messageQueue.sendEmptyMessage(413);
        }
    }
}
