package cn.elreza.gamebox.wnpfight;

import android.content.DialogInterface;

/** Login to the game server failed: leaves the hall. */
class LoginFailCancelListener implements DialogInterface.OnClickListener {
    private final ActivityGameHell hell;

    LoginFailCancelListener(ActivityGameHell hell) {
        this.hell = hell;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        hell.onBackPressed();
    }
}
