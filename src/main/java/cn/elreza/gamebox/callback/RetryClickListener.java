package cn.elreza.gamebox.callback;

import android.content.DialogInterface;

/**
 * Retry button: it dismisses the prompt and starts the same update again. startDownload first
 * cancels, which dismisses the dialog just shown, and then shows a new one once the file opens.
 */
final class RetryClickListener implements DialogInterface.OnClickListener {
    final ApkDownloader downloader;
    RetryClickListener(ApkDownloader downloader) {this.downloader=downloader;}

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // 再次下载，初始化成员变量
        downloader.showProgressDialog();
        downloader.startDownload(downloader.updateInfo);
    }
}
