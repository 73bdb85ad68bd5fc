/*
 * Download event listener for the download list: every callback it overrides ends in
 * adapter.notifyDataSetChanged(), which reloads the helper's active tasks and redraws the rows.
 * Only task state changes and clearing run the parent DownloadListener2 handling first, before the
 * refresh.
 */
package cn.elreza.gamebox.app.manager;

import cn.elreza.gamebox.DownloadListener2;
import cn.elreza.lib.de.TaskInfo;

import java.util.List;

/** 下载列表回调. */
final class TaskUpdateListener extends DownloadListener2 {

    final DownloadListFragment fragment;

    TaskUpdateListener(DownloadListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected final void onServiceReady() {
        this.fragment.adapter.notifyDataSetChanged();
    }

    @Override
    protected final void onNetworkChanged(int rtn) {
        this.fragment.adapter.notifyDataSetChanged();
    }

    @Override
    protected final void onTaskStateChanged(int id, TaskInfo task) {
        super.onTaskStateChanged(id, task);
        this.fragment.adapter.notifyDataSetChanged();
    }

    @Override
    protected final void onUpdateDownloadingTasks(List task) {
        // The passed list is not read; the adapter gets the tasks from the helper instead.
        this.fragment.adapter.notifyDataSetChanged();
    }

    @Override
    public final void onTasksCleared() {
        super.onTasksCleared();
        this.fragment.adapter.notifyDataSetChanged();
    }

    @Override
    public final void onAddTaskFinished(int id, TaskInfo task) {
        this.fragment.adapter.notifyDataSetChanged();
    }

    @Override
    protected final void onEngineStarted() {
        this.fragment.adapter.notifyDataSetChanged();
    }

    @Override
    protected final void onServiceLost() {
        this.fragment.adapter.notifyDataSetChanged();
    }
}
