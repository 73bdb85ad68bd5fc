package cn.elreza.gamebox.app;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the browser's links in its WebView and updates its back and forward buttons.
 */
final class BrowserWebViewClient extends WebViewClient {
    final ActivityBrower activity;

    BrowserWebViewClient(ActivityBrower activityBrower) {
        this.activity = activityBrower;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.updateNavButtons(view);
    }
}
