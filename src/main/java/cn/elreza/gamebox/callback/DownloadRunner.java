package cn.elreza.gamebox.callback;

/**
 * Runs the downloader's HttpTask on the thread started by startDownload; execute blocks until the
 * request ends.
 */
final class DownloadRunner implements Runnable {
    final ApkDownloader downloader;
    DownloadRunner(ApkDownloader downloader) {this.downloader=downloader;}

    @Override
    public final void run() {
        downloader.httpTask.execute();
    }
}
