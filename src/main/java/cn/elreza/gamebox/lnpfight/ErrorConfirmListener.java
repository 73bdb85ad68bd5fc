package cn.elreza.gamebox.lnpfight;

import android.content.DialogInterface;

/** After a join error: the session ends and the screen closes. */
final class ErrorConfirmListener implements DialogInterface.OnClickListener {
    private final ActivityLnpFightClient client;

    ErrorConfirmListener(ActivityLnpFightClient client) {
        this.client = client;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        client.closeNpSession();
        client.finish();
    }
}
