package cn.elreza.gamebox.callback;

import java.io.IOException;

/**
 * HttpTask calls this on failure. It closes the file, ignoring any close error, and posts a finish
 * with arg1 1 so that DownloadHandler shows the retry dialog.
 */
final class ErrorListener implements ErrorCallback {
    final ApkDownloader downloader;
    ErrorListener(ApkDownloader downloader) {this.downloader=downloader;}

    @Override
    public final void onError() {
        // 下载失败，弹出提示框
        try {
            downloader.outputFile.close();
        } catch (IOException e) {
        }
        downloader.handler.obtainMessage(1, 1, -1).sendToTarget();
    }
}
