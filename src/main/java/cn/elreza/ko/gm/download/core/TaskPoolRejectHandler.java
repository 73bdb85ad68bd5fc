package cn.elreza.ko.gm.download.core;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/** A job the full task pool refuses is logged and dropped. */
final class TaskPoolRejectHandler implements RejectedExecutionHandler {
    private final DownloadEngine engine;

    TaskPoolRejectHandler(DownloadEngine engine) {
        this.engine = engine;
    }

    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        DownloadEngine.logger.error("task pool full, dropped " + r);
    }
}
