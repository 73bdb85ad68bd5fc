package cn.elreza.gamebox.callback;

import java.io.IOException;

/**
 * Writes each chunk that HttpTask receives into the downloader's file on the download thread, adds
 * its length to the count, and posts a progress message once the total length is known.
 */
final class BodyReadListener implements BytesCallback {
    final ApkDownloader downloader;
    BodyReadListener(ApkDownloader downloader) {this.downloader=downloader;}

    @Override
    public final void onBytes(byte[] bytes, int len) {
        try {
            downloader.outputFile.write(bytes, 0, len);
            downloader.downloadedLength += len;
            
            // A zero total means no content-length has arrived; skipping the message avoids a
            // division by zero in DownloadHandler.
            if (0 != downloader.totalLength) {
                downloader.handler.obtainMessage(0, 0, 0).sendToTarget();
            }
        } catch (IOException e) {
            // 输出信息到文件流异常; a write the user's cancel cut off (the file closed) is none
            if (downloader.httpTask != null) {
                downloader.handler.obtainMessage(1, 2, 0).sendToTarget();
            }
        }
    }
}
