/*
 * Closes the dialog it is attached to, whichever button fires it; it serves the OK button of the
 * up-to-date notice.
 */
package cn.elreza.gamebox.app.manager;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {
    final AppUpdateListener listener;

    DialogDismissListener(AppUpdateListener appUpdateListener) {
        this.listener = appUpdateListener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
