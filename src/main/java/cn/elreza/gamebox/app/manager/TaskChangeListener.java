/*
 * Passes DownloadHelper events to the task list: each callback ends by calling
 * notifyDataSetChanged on the fragment's adapter so the rows redraw. Task add and delete run the
 * DownloadListener base handling first; the other callbacks skip super. The adapter has to exist
 * before any event arrives, and it does, because onResume registers this listener only after
 * onActivityCreated has created both.
 */
package cn.elreza.gamebox.app.manager;

import cn.elreza.gamebox.DownloadListener;
import cn.elreza.lib.download.TaskInfo;

import java.util.List;

// Referenced classes of package cn.elreza.gamebox.app.manager:
//            TaskListFragment

final class TaskChangeListener extends DownloadListener
{

    TaskChangeListener(TaskListFragment tasklistfragment)
    {
        fragment = tasklistfragment;
    }

    protected final void onAddTaskFinished(int i, TaskInfo taskinfo)
    {
        // The base handling runs first, and the list is redrawn afterwards.
        super.onAddTaskFinished(i, taskinfo);
        fragment.adapter.notifyDataSetChanged();
    }

    protected final void onDeleteTaskFinished()
    {
        super.onDeleteTaskFinished();
        fragment.adapter.notifyDataSetChanged();
    }

    protected final void onNetworkChanged(int i)
    {
        fragment.adapter.notifyDataSetChanged();
    }

    protected final void onServiceBinded()
    {
        fragment.adapter.notifyDataSetChanged();
    }

    protected final void onServiceStartFinished()
    {
        fragment.adapter.notifyDataSetChanged();
    }

    protected final void onServiceUnBinded()
    {
        fragment.adapter.notifyDataSetChanged();
    }

    protected final void onTaskStateChanged(int i, TaskInfo taskinfo)
    {
        fragment.adapter.notifyDataSetChanged();
    }

    protected final void onUpdateDownloadingTask(List list)
    {
        fragment.adapter.notifyDataSetChanged();
    }

    final TaskListFragment fragment;
}
