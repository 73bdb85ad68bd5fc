package cn.elreza.gamebox.app.manager;

import cn.elreza.gamebox.TaskCallback;
import cn.elreza.lib.de.TaskInfo;

import java.util.List;

/** 下载列表回调. */
final class TaskUpdateListener extends TaskCallback {

    final DownloadListFragment fragment;

    TaskUpdateListener(DownloadListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Every callback re-syncs the adapter, which copies the helper's task list before redrawing,
     * so any event refreshes the whole list.
     */
    @Override
    protected final void onReady() {
        this.fragment.adapter.notifyDataSetChanged();
    }

    @Override
    protected final void onResult(int rtn) {
        this.fragment.adapter.notifyDataSetChanged();
    }

    @Override
    protected final void onTaskUpdated(int id, TaskInfo task) {
        // The base class handles the update first; only then is the list redrawn.
        super.onTaskUpdated(id, task);
        this.fragment.adapter.notifyDataSetChanged();
    }

    @Override
    protected final void onTaskListLoaded(List<TaskInfo> task) {
        this.fragment.adapter.notifyDataSetChanged();
    }

    @Override
    protected final void onRefresh() {
        super.onRefresh();
        this.fragment.adapter.notifyDataSetChanged();
    }

    @Override
    protected final void onTaskRemoved(int id, TaskInfo task) {
        this.fragment.adapter.notifyDataSetChanged();
    }

    @Override
    protected final void onPaused() {
        this.fragment.adapter.notifyDataSetChanged();
    }

    @Override
    protected final void onResumed() {
        this.fragment.adapter.notifyDataSetChanged();
    }
}
