/*
 * Dismisses the dialog that raised the click, whatever the which value is, and leaves the hall's
 * state untouched.
 */
package cn.elreza.gamebox.wnpfight;

import android.content.DialogInterface;

/** Closes the hall's message. */
class CancelClickListener implements DialogInterface.OnClickListener {
    private final ActivityGameHell hell;

    CancelClickListener(ActivityGameHell hell) {
        this.hell = hell;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
