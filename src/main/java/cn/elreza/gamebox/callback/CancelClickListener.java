package cn.elreza.gamebox.callback;

import android.content.DialogInterface;

/**
 * Negative button of the retry dialog. It only dismisses the dialog, because the download was
 * already torn down before that dialog was shown.
 */
final class CancelClickListener implements android.content.DialogInterface.OnClickListener {
    final ApkDownloader downloader;
    CancelClickListener(ApkDownloader downloader) {this.downloader=downloader;}

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (downloader.listener != null) {
            DownloadListener current = downloader.listener;
        }
    }
}
