package cn.elreza.ko.gm.download.listener;

import cn.elreza.ko.gm.download.vo.Task;

/** Told by DownloadService of its download engine's events (registered through GameManager). */
public interface DownloadListener {
    void onTaskWaiting(int taskId);

    void onTaskAdded(int gameId, int taskId, Task task);

    void onUnzipping(int gameId, int taskId, long unzippedFile, long progress, String filename);

    void onTaskProgress(int taskId);

    void onTaskDeleted();

    void onTaskStatusChanged();

    void onEngineStart();
}
