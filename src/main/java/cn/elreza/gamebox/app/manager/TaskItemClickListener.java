/*
 * Handles taps on task rows. If the action popup is showing, it is closed; otherwise it is rebuilt
 * and dropped below the tapped row at offset (10, -30). Both popup actions are then tagged with
 * the tapped row's TaskInfo.
 */
package cn.elreza.gamebox.app.manager;

import android.view.View;
import android.widget.AdapterView;

import cn.elreza.lib.download.TaskInfo;

// Referenced classes of package cn.elreza.gamebox.app.manager:
//            TaskListFragment

final class TaskItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    TaskItemClickListener(TaskListFragment tasklistfragment)
    {
        fragment = tasklistfragment;
    }

    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        if(fragment.popupWindow != null && fragment.popupWindow.isShowing())
        {
            fragment.popupWindow.dismiss();
        } else
        {
            TaskListFragment.createPopupWindow(fragment);
            fragment.popupWindow.showAsDropDown(view, 10, -30);
        }
        // the list has a header row, so positions start at 1
        TaskInfo taskinfo = (TaskInfo)fragment.tasks.get(i - 1);
        // Tagging happens on both branches, so for position 1 both actions carry tasks.get(0), the
        // task TaskListFragment.onClick will act on.
        fragment.subtitleView.setTag(taskinfo);
        fragment.titleView.setTag(taskinfo);
    }

    final TaskListFragment fragment;
}
