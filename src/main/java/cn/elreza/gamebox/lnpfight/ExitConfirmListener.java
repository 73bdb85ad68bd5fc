/*
 * Confirming exit closes the dialog, shuts the host session down, and then finishes the screen, in
 * that order.
 */
package cn.elreza.gamebox.lnpfight;

import android.content.DialogInterface;

/** Leaving the host screen: the session ends. */
final class ExitConfirmListener implements DialogInterface.OnClickListener {
    private final ActivityLnpFightServer server;

    ExitConfirmListener(ActivityLnpFightServer server) {
        this.server = server;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        server.shutdownSession();
        server.finish();
    }
}
