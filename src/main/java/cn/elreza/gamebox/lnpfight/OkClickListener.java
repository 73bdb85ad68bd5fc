/*
 * Confirming exit closes the dialog, closes the session, then finishes the join screen, the same
 * steps ErrorConfirmListener takes.
 */
package cn.elreza.gamebox.lnpfight;

import android.content.DialogInterface;

/** Leaving the join screen: the session ends. */
final class OkClickListener implements DialogInterface.OnClickListener {
    private final ActivityLnpFightClient client;

    OkClickListener(ActivityLnpFightClient client) {
        this.client = client;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        client.closeNpSession();
        client.finish();
    }
}
