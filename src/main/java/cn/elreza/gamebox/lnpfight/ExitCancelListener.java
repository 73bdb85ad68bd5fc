/*
 * Only closes the dialog; the host session keeps serving, and the screen passed in is never
 * stored.
 */
package cn.elreza.gamebox.lnpfight;

import android.content.DialogInterface;

/** Staying on the host screen. */
final class ExitCancelListener implements DialogInterface.OnClickListener {
    ExitCancelListener(ActivityLnpFightServer server) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
