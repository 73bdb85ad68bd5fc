/*
 * A WebViewClient for the events page that shares the activity's dialog field: one ProgressDialog,
 * made lazily, is shown at each page start and dismissed when the page finishes.
 */
package cn.elreza.gamebox.ui;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.elreza.gamebox.widget.ProgressDialog;

/** Links open in the events page itself; a progress dialog shows while a page loads. */
class MyWebViewClient extends WebViewClient {
    private final ActivityMyActivity activity;

    MyWebViewClient(ActivityMyActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Made once and kept on the activity, so later page starts reuse the same dialog.
        if (activity.dialog == null) {
            activity.dialog = new ProgressDialog(activity);
        }
        // The dialog is still created, but it is not shown over an activity whose window is going
        // away.
        if (!activity.isFinishing()) {
            activity.dialog.show();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The field is null when no page has started; the isShowing check skips a dialog that is
        // already gone.
        if (activity.dialog != null && activity.dialog.isShowing()) {
            activity.dialog.dismiss();
        }
    }
}
