/*
 * A save dialog button handler that passes its screen to the static
 * ActivityPersonCenter.saveProfile; the dialog and the button index are ignored.
 */
package cn.elreza.gamebox.login;

import android.content.DialogInterface;

class SaveConfirmListener implements DialogInterface.OnClickListener {
    private final ActivityPersonCenter center;

    SaveConfirmListener(ActivityPersonCenter center) {
        this.center = center;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActivityPersonCenter.saveProfile(center);
    }
}
