package cn.elreza.gamebox.callback;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Runs on the download thread after the body ends. It closes the file and posts the finish message
 * only for a 200 response; a failed close turns that message into arg1 2, the failure path.
 */
final class CompleteListener implements CompleteCallback {
    final ApkDownloader downloader;
    CompleteListener(ApkDownloader downloader) {this.downloader=downloader;}

    @Override
    public final void onComplete(int respCode) {
        int arg1 = 0;
        
        try {
            downloader.outputFile.close();
        } catch (IOException e) {
            arg1 = 2;
        }

        if (HttpURLConnection.HTTP_OK == respCode) {
            downloader.handler.obtainMessage(1, arg1, respCode).sendToTarget();
        }
    }
}
