/*
 * Dialog button handler that dismisses its dialog, then queues the emulator APK download through
 * EmulatorManager.downloadEmulator.
 */
package cn.elreza.game.util;

import android.content.Context;
import android.content.DialogInterface;

final class MameDownloadListener implements DialogInterface.OnClickListener {
    private final Context context;

    MameDownloadListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        EmulatorManager.downloadEmulator(this.context);
    }
}
