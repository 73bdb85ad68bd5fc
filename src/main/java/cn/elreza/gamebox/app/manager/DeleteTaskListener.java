/*
 * Handles the positive button of the delete confirmation. It holds the TaskInfo chosen in the
 * popup, dismisses the dialog and then deletes that task.
 */
package cn.elreza.gamebox.app.manager;

import android.content.DialogInterface;

import cn.elreza.lib.download.TaskInfo;

// Referenced classes of package cn.elreza.gamebox.app.manager:
//            TaskListFragment

final class DeleteTaskListener
    implements android.content.DialogInterface.OnClickListener
{

    DeleteTaskListener(TaskListFragment tasklistfragment, TaskInfo taskinfo)
    {
        fragment = tasklistfragment;
        task = taskinfo;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
        // Uses the fragment's downloadHelper, which onActivityCreated sets before this dialog can
        // appear.
        fragment.downloadHelper.deleteTask(task.mTaskId);
    }

    final TaskListFragment fragment;
    private final TaskInfo task;
}
