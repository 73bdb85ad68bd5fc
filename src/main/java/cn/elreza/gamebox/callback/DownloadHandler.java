/*
 * Applies download messages on the handler's thread. Progress messages move the dialog's bar;
 * finish messages tear the download down and then either install the file or offer a retry.
 */
package cn.elreza.gamebox.callback;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import java.io.File;

final class DownloadHandler extends Handler {
    final ApkDownloader downloader;
    DownloadHandler(ApkDownloader downloader) {this.downloader=downloader;}

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        // 下载更新数据进度刷新
        case 0:
            // Long arithmetic keeps the product from overflowing; for example, 5,000,000 of
            // 20,000,000 bytes gives 25.
            int percent = (int) (downloader.downloadedLength * 100 / downloader.totalLength);
            // The bar only moves on a gain, and lastPercent is stored either way.
            if (percent - downloader.lastPercent > 0 && downloader.progressDialog != null) { // a cancel drops the dialog
                downloader.progressDialog.setProgress(percent);
            }
            downloader.lastPercent = percent;
            break;
            
        // 下载完毕异常处理
        case 1:
            // Teardown runs first, so the file is closed and the progress dialog is gone before
            // installing or prompting.
            downloader.cancelDownload(false);
            
            if (msg.arg1 == 0) {
                // 程序下载安装
                File f1 = new File(downloader.filePath);
                if (f1.exists() && f1.isFile()) {
                    ApkDownloader.setupApk(downloader.context, downloader.filePath);
                }
            } else {
                // 网络异常对话框显示
                AlertDialog.Builder builder = new AlertDialog.Builder(downloader.context)
                        .setTitle("网络异常，安装包下载未成功，是否重试？")
                        .setPositiveButton(
                                "重试", new RetryClickListener(downloader))
                        .setOnKeyListener(new RetryKeyListener(downloader));
                // Type 3 gets no cancel button, which leaves retry as its only button.
                if (downloader.updateInfo.type != 3) {
                    builder.setNegativeButton("取消",
                            new CancelClickListener(downloader));
                }
                builder.create().show();
            }
            break;
        }
    }
}
