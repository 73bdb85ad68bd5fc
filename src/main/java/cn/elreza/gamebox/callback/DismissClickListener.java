package cn.elreza.gamebox.callback;

import android.content.DialogInterface;

/**
 * Closes the dialog it is attached to and does nothing else; it serves as the decline button of
 * the update prompt.
 */
final class DismissClickListener implements android.content.DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
