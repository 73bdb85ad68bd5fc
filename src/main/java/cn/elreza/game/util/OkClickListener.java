/*
 * Dialog button handler that only dismisses the dialog it belongs to.
 */
package cn.elreza.game.util;

import android.content.DialogInterface;

final class OkClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
