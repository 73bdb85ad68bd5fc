/*
 * Timer job that posts an empty message 413 to the engine's queue on each run; MessageHandler
 * turns it into updateDownloadingTasks.
 */
package cn.elreza.lib.de;

import android.os.Handler;

import java.util.TimerTask;

public final class RefreshTask extends TimerTask {

    final DownloadEngine engine;

    public RefreshTask(DownloadEngine downloadengine) {
        super();
        engine = downloadengine;
    }

    @Override
    public final void run() {
        // Read once into a local so the null check and the send use the same handler, even if
        // messageQueue is reset meanwhile.
        final Handler queue = engine.messageQueue;
        if (queue != null) {
            queue.sendEmptyMessage(413);
        }
    }
}
