package cn.elreza.ko.gm.download.core;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/** An unzip the full pool refuses is dropped, and its game leaves the unzip queue. */
final class UnzipPoolRejectHandler implements RejectedExecutionHandler {
    private final DownloadEngine engine;

    UnzipPoolRejectHandler(DownloadEngine engine) {
        this.engine = engine;
    }

    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        DownloadEngine.logger.error("unzip pool full, dropped " + r);
        if (r instanceof UnzipTask) {
            synchronized (DownloadEngine.taskLock) {
                engine.unzipQueue.remove(Integer.valueOf(((UnzipTask) r).task.getGameId()));
            }
        }
    }
}
