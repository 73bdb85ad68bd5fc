/*
 * Runs each message on the handler's looper thread, where the what code picks one DownloadEngine
 * call. Task commands cast obj to a Task, and unknown codes are dropped. Messages run one at a
 * time, so the engine calls made from here never overlap each other.
 */
package cn.elreza.ko.gm.download.core;

import android.os.Handler;
import android.os.Message;

import cn.elreza.ko.gm.download.vo.Task;

/** Runs the commands posted to the download engine's thread. */
final class EngineHandler extends Handler {
    private final DownloadEngine engine;

    /**
     * The no-argument Handler constructor binds to the creating thread's Looper and throws on a
     * thread that has none.
     */
    EngineHandler(DownloadEngine engine) {
        this.engine = engine;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case DownloadEngine.ENGINE_CMD_INIT:
                // Init resumes the unzipping queue first and then refreshes the task statuses, in
                // that order.
                engine.resumeUnzippingQueue();
                engine.updateTasksStatusInThread();
                break;
            case DownloadEngine.ENGINE_CMD_STOP:
                engine.stopEngineInThread();
                break;
            case DownloadEngine.ENGINE_CMD_LOCALGAME:
            // A local game is added along the same path as a downloaded task.
            case DownloadEngine.ENGINE_CMD_ADDTASK:
                engine.addTaskInThread((Task) msg.obj);
                break;
            case DownloadEngine.ENGINE_CMD_PAUSETASK:
                engine.pauseTask((Task) msg.obj);
                break;
            case DownloadEngine.ENGINE_CMD_DELETETASK:
                engine.deleteTaskInThread((Task) msg.obj, true);
                break;
            case DownloadEngine.ENGINE_CMD_UPDATE_TASKS:
                engine.updateTasksStatusInThread();
                break;
            case DownloadEngine.ENGINE_CMD_RESUME_ENGINE:
                engine.resumeEngineInThread();
                break;
            case DownloadEngine.ENGINE_CMD_PAUSE_ENGINE:
                engine.pauseEngine();
                break;
            default:
                break;
        }
    }
}
