package cn.elreza.gamebox.ui.site;

import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;

import cn.elreza.ko.gm.db.GameDataManager;
import cn.elreza.ko.gm.model.GameInfo;

/**
 * The game site's page bridge ("game" in JavaScript): a game the page offers with down(...), or a
 * file the WebView is asked to download, is handed to the screen's callback. A file gets a game id of its own,
 * made as for a local game; a file already known keeps its game id, unless ko.gm recycled its game (its file went,
 * as with a card ejected mid-download).
 */
public final class SiteBridge implements DownloadListener {
    /** What the screen does with a game or file to download. */
    public interface Callback {
        void onDownload(int gameId, String url, String fileName, int fileType, String packageName, double sizeInMB);
    }

    private final Callback callback;

    public SiteBridge(Callback callback) {
        this.callback = callback;
    }

    @JavascriptInterface
    public void down(int gameId, String downloadUrl, String filename, String contentType, int fileType,
                     String packageName, String iconUrl, double sizeInMB) {
        callback.onDownload(gameId, downloadUrl, filename, fileType, packageName, sizeInMB);
    }

    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                long contentLength) {
        String fileName = url.substring(url.lastIndexOf('/') + 1);
        GameInfo known = GameDataManager.getInstance().queryGame(fileName, true);
        int gameId = known != null ? known.getGameId() : GameDataManager.getInstance().generateId();
        callback.onDownload(gameId, url, fileName, 0, fileName, contentLength / 1048576.0);
    }
}
