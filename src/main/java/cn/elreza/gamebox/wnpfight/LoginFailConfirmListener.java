/*
 * Retries with the hall's static loginFirstRoom; if that returns false, the failure is fed back
 * through handleLoginAck with code 1 and no payload.
 */
package cn.elreza.gamebox.wnpfight;

import android.content.DialogInterface;

/** Login to the game server failed: tries again. */
class LoginFailConfirmListener implements DialogInterface.OnClickListener {
    private final ActivityGameHell hell;

    LoginFailConfirmListener(ActivityGameHell hell) {
        this.hell = hell;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (!ActivityGameHell.loginFirstRoom()) {
            ActivityGameHell.handleLoginAck(hell, 1, null);
        }
    }
}
