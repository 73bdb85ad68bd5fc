/*
 * Dialog button handler that only closes the dialog it is attached to and leaves every download
 * task as it was.
 */
package cn.elreza.gamebox.app.manager;

import android.content.DialogInterface;

/** 隐藏对话框. */
final class DismissClickListener implements DialogInterface.OnClickListener {

    final DownloadListFragment fragment;

    DismissClickListener(DownloadListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
