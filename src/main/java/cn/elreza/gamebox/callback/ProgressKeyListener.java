package cn.elreza.gamebox.callback;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Key handler for the progress dialog. Key code 84 is consumed with no action; key code 4 cancels
 * the download as a user action unless the update type is 3. Returning true in both cases keeps
 * the dialog's own key handling from running, and other keys pass through.
 */
final class ProgressKeyListener implements DialogInterface.OnKeyListener {
    final ApkDownloader downloader;
    ProgressKeyListener(ApkDownloader downloader) {this.downloader=downloader;}

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent keyevent) {
        boolean b = true;
        if (84 != keyCode) {
            if (4 == keyCode) {
                if (downloader.updateInfo.type != 3) {
                    downloader.cancelDownload(true);
                }
            } else {
                b = false;
            }
        }
        return b;
    }
}
