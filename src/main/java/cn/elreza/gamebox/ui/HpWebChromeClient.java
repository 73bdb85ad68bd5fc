/*
 * A chrome client for the search page's WebView; each title the page reports goes straight to the
 * activity's setTitle, replacing the one before.
 */
package cn.elreza.gamebox.ui;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** The page's title becomes the screen's title. */
class HpWebChromeClient extends WebChromeClient {
    private final ActivityHpRecSreach activity;

    HpWebChromeClient(ActivityHpRecSreach activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        activity.setTitle(title);
    }
}
