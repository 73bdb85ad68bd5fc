/*
 * Pull-to-refresh callback for the task list. It posts a RefreshRunnable 1000 ms later on a
 * Handler tied to the calling thread's looper.
 */
package cn.elreza.gamebox.app.manager;

import android.os.Handler;

import cn.elreza.gamebox.widget.OnRefreshListener;

// Referenced classes of package cn.elreza.gamebox.app.manager:
//            TaskListFragment

final class RefreshListener
    implements OnRefreshListener
{

    RefreshListener(TaskListFragment tasklistfragment)
    {
        fragment = tasklistfragment;
    }

    public final void onRefresh()
    {
        (new Handler()).postDelayed(new Runnable() {
            public void run() {
                fragment.listView.setSelected(false);
                fragment.adapter.notifyDataSetChanged();
                fragment.listView.completeRefresh();
                fragment.listView.invalidate();
            }
        }, 1000L);
    }

    final TaskListFragment fragment;
}
