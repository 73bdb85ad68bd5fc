/*
 * Opens ActivityMain from the task list's prompt text and passes 0 as the "tab" extra.
 */
package cn.elreza.gamebox.app.manager;

import android.content.Intent;
import android.view.View;

import cn.elreza.gamebox.ActivityMain;

// Referenced classes of package cn.elreza.gamebox.app.manager:
//            TaskListFragment

final class OpenMainClickListener
    implements android.view.View.OnClickListener
{

    OpenMainClickListener(TaskListFragment tasklistfragment)
    {
        fragment = tasklistfragment;
    }

    public final void onClick(View view)
    {
        Intent intent = new Intent(fragment.getActivity(), ActivityMain.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("tab", 0);
        fragment.getActivity().startActivity(intent);
    }

    final TaskListFragment fragment;
}
