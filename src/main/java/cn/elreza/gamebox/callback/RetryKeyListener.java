package cn.elreza.gamebox.callback;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Key handler for the retry prompt. As in ProgressKeyListener, key code 84 is consumed and key
 * code 4 cancels as a user action, but here there is no type check, so type 3 can also leave with
 * key code 4.
 */
final class RetryKeyListener implements DialogInterface.OnKeyListener {
    final ApkDownloader downloader;
    RetryKeyListener(ApkDownloader downloader) {this.downloader=downloader;}

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean b = true;
        if (84 != keyCode) {
            if (4 == keyCode) {
                downloader.cancelDownload(true);
            } else {
                b = false;
            }
        }
        return b;
    }
}
