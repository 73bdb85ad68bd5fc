/*
 * A dialog button handler for ActivityPersonCenter that finishes the screen at once, so its
 * unsaved profile edits are dropped.
 */
package cn.elreza.gamebox.login;

import android.content.DialogInterface;

/** Leaves without saving. */
class SaveCancelListener implements DialogInterface.OnClickListener {
    private final ActivityPersonCenter center;

    SaveCancelListener(ActivityPersonCenter center) {
        this.center = center;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        center.finish();
    }
}
