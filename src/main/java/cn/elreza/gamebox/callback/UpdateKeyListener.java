package cn.elreza.gamebox.callback;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Key handler for the update prompt. Key code 4 dismisses the prompt unless the type is 3, and key
 * code 84 is consumed; returning true keeps both from the dialog's default handling, while other
 * keys pass through.
 */
final class UpdateKeyListener implements DialogInterface.OnKeyListener {
    private final UpdateInfo info;
    
    UpdateKeyListener(UpdateInfo info) {
        this.info = info;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean b = true;
        if (84 != keyCode) {
            if (4 == keyCode) {
                if (info.type != 3) {
                    dialog.dismiss();
                }
            } else {
                b = false;
            }
        }
        return b;
    }
}
