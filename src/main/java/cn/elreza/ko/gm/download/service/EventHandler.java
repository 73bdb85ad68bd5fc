/*
 * Runs on the Looper the handler was made on, so the service's broadcasts happen on that thread.
 * Task ids come in arg1 or, for 1100, as a List of Integer in obj; each task is read again from
 * GameDataManager through TaskHelper.
 */
package cn.elreza.ko.gm.download.service;

import android.os.Handler;
import android.os.Message;

import cn.elreza.ko.gm.download.core.TaskHelper;
import cn.elreza.ko.gm.download.vo.Task;

import java.util.List;

/**
 * Turns the download engine's messages into DownloadService's listener events: 1100 tasks changed
 * (their ids; a finished one is installed), 1101 game waiting, 1102 task added, 1103 add refused,
 * 1104 task deleted, 1105 unzipping.
 */
final class EventHandler extends Handler {
    private final DownloadService service;

    EventHandler(DownloadService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1100:
                // One status-changed broadcast follows the loop, even when the list is empty.
                for (Object id : (List) msg.obj) {
                    int taskId = (Integer) id;
                    DownloadService.notifyTaskProgress(service, taskId);
                    Task task = TaskHelper.getTaskInfo(service, taskId);
                    // Status 3 is a finished download, handed to the service for install.
                    if (task != null && task.getStatus() == 3) {
                        DownloadService.installDownloadedGame(service, task.getGameId());
                    }
                }
                service.broadcastTaskStatusChangedEvent();
                break;
            case 1101:
                DownloadService.notifyTaskWaiting(service, msg.arg1);
                break;
            case 1102: {
                Task task = TaskHelper.getTaskInfo(service, msg.arg1);
                // A task no longer in the database is reported with game id 0.
                service.broadcastTaskAddedEvent(task != null ? task.getGameId() : 0, msg.arg1);
                break;
            }
            case 1103:
                service.broadcastTaskStatusChangedEvent();
                break;
            case 1104:
                service.broadcastTaskDeletedEvent();
                break;
            case 1105: {
                // Built by UnzipTask as {done, total, entry name}, with arg1 the game id and arg2
                // the task id; the two long values are boxed as Long, so the casts hold.
                Object[] unzip = (Object[]) msg.obj;
                service.broadcastUnzippingEvent(msg.arg1, msg.arg2, (Long) unzip[0], (Long) unzip[1], (String) unzip[2]);
                break;
            }
            default:
                break;
        }
    }
}
