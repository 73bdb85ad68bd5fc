package cn.elreza.gamebox.app.site;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the page's loading progress in the browser's progress bar.
 */
final class WebChromeClientImpl extends WebChromeClient {
    final ActivityGameWebRes activity;

    WebChromeClientImpl(ActivityGameWebRes activityGameWebRes) {
        this.activity = activityGameWebRes;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        activity.progressBar.setProgress(newProgress);
    }
}
