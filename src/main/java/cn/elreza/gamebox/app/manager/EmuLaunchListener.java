/*
 * Dialog button listener that opens the emulator settings screen it was given, then closes the
 * dialog.
 */
package cn.elreza.gamebox.app.manager;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * onclick监听操作
 */
final class EmuLaunchListener implements android.content.DialogInterface.OnClickListener {

    final ActivityEmuManager activity;

    private final Intent intent;

    /**
     * 构造
     * 
     * @param emuManager
     * @param setting
     */
    EmuLaunchListener(ActivityEmuManager emuManager, Intent setting) {
        activity = emuManager;
        intent = setting;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // With a null intent nothing happens and the dialog stays open. ActivityEmuManager
        // attaches this listener only when it has an intent.
        if (intent != null) {
            activity.startActivity(intent);
            dialogInterface.dismiss();
        }
    }

}
