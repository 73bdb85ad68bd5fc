package cn.elreza.gamebox.login;

import android.content.DialogInterface;

/** The user gave up waiting for the room lists. */
class LoadingCancelListener implements DialogInterface.OnCancelListener {
    private final ActivityOptLogin opt;

    LoadingCancelListener(ActivityOptLogin opt) {
        this.opt = opt;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        opt.finish();
    }
}
