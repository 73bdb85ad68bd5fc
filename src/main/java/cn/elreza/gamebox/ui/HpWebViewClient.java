/*
 * A WebViewClient for the search page; its constructor keeps neither argument.
 */
package cn.elreza.gamebox.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.elreza.gamebox.ui.site.SiteBridge;

/** Links open in the search page itself. */
class HpWebViewClient extends WebViewClient {
    HpWebViewClient(ActivityHpRecSreach activity, SiteBridge bridge) {
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the link in this view and returning true keeps navigation inside the page.
        view.loadUrl(url);
        return true;
    }
}
