/*
 * Shows the user's activity page from AppAccount's URL in a WebView with JavaScript on, under a
 * titled bar. A bridge is exposed to pages as "ko", and the back key walks the WebView history
 * before leaving the screen.
 */
package cn.elreza.gamebox.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import cn.elreza.gamebox.R;
import cn.elreza.gamebox.common.AppAccount;
import cn.elreza.gamebox.widget.ProgressDialog;
import cn.elreza.gamebox.widget.TitleBar;

public class ActivityMyActivity extends Activity {
    protected static final String TAG = ActivityMyActivity.class.getName();
    WebView webView;
    RelativeLayout rootLayout;
    ProgressDialog dialog;

    /**
     * Built at field initialisation with this activity, before onCreate runs; attached to the
     * WebView in onCreate.
     */
    private WebViewClient webViewClient = new MyWebViewClient(this);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_activity);
        rootLayout = (RelativeLayout) findViewById(R.id.root);
        TitleBar mTitleBar = new TitleBar(this);
        mTitleBar.init();
        mTitleBar.titleText.setText(getString(R.string.myactivity));
        mTitleBar.bindEvents();
        webView = (WebView) findViewById(R.id.activity_webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new MyWebChromeClient(this));
        webView.addJavascriptInterface(new MyJsBridge(this), "ko");
        // Loaded after the clients and the bridge are attached, so the first page already sees
        // them.
        webView.loadUrl(AppAccount.getUrl(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // Back with no page history, or any other key, goes to the default handling, which for
        // back finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }
}
