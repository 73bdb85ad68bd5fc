package cn.elreza.ko.gm.download.core;

import android.os.Handler;
import android.os.Message;

import cn.elreza.ko.gm.download.vo.Task;

/** Runs the commands posted to the download engine's thread. */
final class EngineHandler extends Handler {
    private final DownloadEngine engine;

    EngineHandler(DownloadEngine engine) {
        this.engine = engine;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1000: // ENGINE_CMD_INIT
                engine.resumeUnzippingQueue();
                engine.updateTasksStatusInThread();
                break;
            case 1001: // ENGINE_CMD_READY
                engine.stopEngineInThread();
                break;
            case 1002: // ENGINE_CMD_LOCALGAME
            case 1003: // ENGINE_CMD_ADDTASK
                engine.addTaskInThread((Task) msg.obj);
                break;
            case 1004: // ENGINE_CMD_REMOVETASK
                engine.pauseTask((Task) msg.obj);
                break;
            case 1005: // ENGINE_CMD_UPDATE_TASK
                engine.deleteTaskInThread((Task) msg.obj, true);
                break;
            case 1006: // ENGINE_CMD_UPDATE_GAME_UA
                engine.updateTasksStatusInThread();
                break;
            case 1007: // ENGINE_CMD_RESUME_ENGINE
                engine.resumeEngineInThread();
                break;
            case 1008: // ENGINE_CMD_PAUSE_ENGINE
                engine.pauseEngine();
                break;
            default:
                break;
        }
    }
}
