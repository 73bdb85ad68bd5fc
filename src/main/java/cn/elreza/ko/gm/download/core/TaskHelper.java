package cn.elreza.ko.gm.download.core;

import android.content.Context;

import cn.elreza.ko.gm.db.GameDataManager;
import cn.elreza.ko.gm.download.vo.Task;

/** Looks up a download task by the engine's task id. */
public final class TaskHelper {
    public static Task getTaskInfo(Context context, int taskId) {
        return GameDataManager.getInstance().queryTaskById(taskId);
    }
}
