package cn.elreza.gamebox;

import cn.elreza.lib.de.TaskInfo;
import cn.elreza.lib.util.Utils;

import java.util.List;

/**
 * Listener base class whose methods have no effect, except that three of them read their argument
 * and so throw on a null task or list. Subclasses override the events they need.
 */
public class DownloadListener2 {
    protected void onTaskStateChanged(int state, TaskInfo ti) {
        // A null ti would throw here, so callers must pass a task.
        String log = "onTaskStateChanged state=" + state + " ti.mFileName=" + ti.mFileName;
    }

    protected void onUpdateDownloadingTasks(List tilist) {
        // tilist must not be null.
        String log = "onUpdateDownloadingTask tilist.size=" + tilist.size();
    }

    public void onAddTaskFinished(int errcode, TaskInfo ti) {
        String log = "onAddTaskFinished state=" + errcode + " ti.mFileName=" + ti.mFileName;
    }

    protected void onNetworkChanged(int errcode) {
        Utils.noop();
    }

    protected void onServiceLost() {
        Utils.noop();
    }

    protected void onEngineStarted() {
        Utils.noop();
    }

    protected void onServiceReady() {
        Utils.noop();
    }

    public void onTasksCleared() {
        Utils.noop();
    }
}
