/*
 * Only closes the dialog it is attached to; the join session and screen keep running.
 */
package cn.elreza.gamebox.lnpfight;

import android.content.DialogInterface;

/** Staying on the join screen. */
final class CancelClickListener implements DialogInterface.OnClickListener {
    CancelClickListener(ActivityLnpFightClient client) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
