/*
 * Handles the negative button of the delete confirmation in TaskListFragment. It only dismisses
 * the dialog, so the task and its download stay as they were.
 */
package cn.elreza.gamebox.app.manager;

import android.content.DialogInterface;

// Referenced classes of package cn.elreza.gamebox.app.manager:
//            TaskListFragment

final class CancelDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    CancelDialogListener(TaskListFragment tasklistfragment)
    {
        fragment = tasklistfragment;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
    }

    final TaskListFragment fragment;
}
