/*
 * Passes DownloadHelper events to the task list: each callback ends by calling
 * notifyDataSetChanged on the fragment's adapter so the rows redraw. Task add and delete run the
 * DownloadListener2 base handling first; the other callbacks skip super. The adapter has to exist
 * before any event arrives, and it does, because onResume registers this listener only after
 * onActivityCreated has created both.
 */
package cn.elreza.gamebox.app.manager;

import cn.elreza.gamebox.DownloadListener2;
import cn.elreza.lib.de.TaskInfo;

import java.util.List;

// Referenced classes of package cn.elreza.gamebox.app.manager:
//            TaskListFragment

final class TaskChangeListener extends DownloadListener2
{

    TaskChangeListener(TaskListFragment tasklistfragment)
    {
        fragment = tasklistfragment;
    }

    public final void onAddTaskFinished(int i, TaskInfo taskinfo)
    {
        // The base handling runs first, and the list is redrawn afterwards.
        super.onAddTaskFinished(i, taskinfo);
        fragment.adapter.notifyDataSetChanged();
    }

    public final void onTasksCleared()
    {
        super.onTasksCleared();
        fragment.adapter.notifyDataSetChanged();
    }

    protected final void onNetworkChanged(int i)
    {
        fragment.adapter.notifyDataSetChanged();
    }

    protected final void onServiceReady()
    {
        fragment.adapter.notifyDataSetChanged();
    }

    protected final void onEngineStarted()
    {
        fragment.adapter.notifyDataSetChanged();
    }

    protected final void onServiceLost()
    {
        fragment.adapter.notifyDataSetChanged();
    }

    protected final void onTaskStateChanged(int i, TaskInfo taskinfo)
    {
        fragment.adapter.notifyDataSetChanged();
    }

    protected final void onUpdateDownloadingTasks(List list)
    {
        fragment.adapter.notifyDataSetChanged();
    }

    final TaskListFragment fragment;
}
