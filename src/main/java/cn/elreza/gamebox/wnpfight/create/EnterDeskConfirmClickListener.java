/*
 * Asks the server to seat the player at the chosen desk with the password as typed.
 */
package cn.elreza.gamebox.wnpfight.create;

import android.view.View;

import cn.elreza.gamebox.wnpfight.util.GameManager2;

/** Sits at the desk with the password typed. */
class EnterDeskConfirmClickListener implements View.OnClickListener {
    private final ActivityEnterPrivateDesk screen;

    EnterDeskConfirmClickListener(ActivityEnterPrivateDesk screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        // Without desk info there is no id to join, so the tap is ignored.
        if (screen.deskInfo != null) {
            // The password is sent exactly as typed, with no trimming.
            GameManager2.getInstance().joinDesk(screen.deskInfo.id, screen.passwordEdit.getText().toString());
        }
    }
}
