/*
 * Page events from the WebView drive the activity's browser state. Each start records the address
 * in activity.url and shows the progress bar, each finish hides the bar, and both refresh the back
 * and forward buttons through updateNavigation with the same view.
 */
package cn.elreza.gamebox.app.site;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the site's links in the browser and updates its back and forward buttons.
 */
final class WebViewClientImpl extends WebViewClient {
    final ActivityGameWebRes activity;

    WebViewClientImpl(ActivityGameWebRes activityGameWebRes) {
        this.activity = activityGameWebRes;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the URL in this same view and returning true marks the link as handled here, so
        // it is not passed to another app.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        activity.url = url;
        activity.progressBar.setVisibility(View.VISIBLE);
        activity.updateNavigation(view);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.progressBar.setVisibility(View.GONE);
        activity.updateNavigation(view);
    }
}
