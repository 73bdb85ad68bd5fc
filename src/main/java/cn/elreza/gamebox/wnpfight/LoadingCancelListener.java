package cn.elreza.gamebox.wnpfight;

import android.content.DialogInterface;

/** The user gave up waiting for the last desk. */
class LoadingCancelListener implements DialogInterface.OnCancelListener {
    private final ActivityGameHell hell;

    LoadingCancelListener(ActivityGameHell hell) {
        this.hell = hell;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        ActivityGameHell.clearLoading(hell);
    }
}
