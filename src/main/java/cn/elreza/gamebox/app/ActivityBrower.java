/*
 * Hosts a JavaScript-enabled web page with a close button and back, forward and refresh controls;
 * callers start it through open with a "url" extra. The header's close button and the Back key
 * share goBackOrExit, which steps back through page history and closes the screen only when no
 * history remains. Back and forward start disabled, and updateNavButtons sets them from the
 * WebView's history.
 */
package cn.elreza.gamebox.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import cn.elreza.game.util.ConfigUtils;
import cn.elreza.gamebox.R;
import cn.elreza.gamebox.widget.HeaderBar;
import cn.elreza.lib.util.AppUtils;

public class ActivityBrower extends Activity implements View.OnClickListener {

    private WebView webView;
    HeaderBar titleBar;
    private ImageView backButton;
    private ImageView forwardButton;
    private ImageView refreshButton;
    private String url;

    /**
     * Passes the address as the "url" extra read in onCreate, and plays the enter animation that
     * goBackOrExit reverses on close.
     */
    public static void open(Activity activity, String url) {
        Intent intent = new Intent(activity, ActivityBrower.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_enter_anim, R.anim.activity_exit_anim_2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getIntent().getStringExtra("url");
        // TextUtils.isEmpty covers both a missing extra (null) and an empty string, so url is
        // never null past this point.
        if (TextUtils.isEmpty(url)) {
            url = "http://www.portal.example";
        }

        ConfigUtils.applyFullscreen(this);
        setContentView(R.layout.activity_brower);

        titleBar = new HeaderBar(this);
        // The header's back button is restyled as a close control and routed to onClick, where it
        // triggers goBackOrExit.
        titleBar.backButton.setBackgroundResource(R.drawable.selector_bg_btn_close);
        titleBar.backButton.setOnClickListener(this);

        webView = (WebView) findViewById(R.id.webView);
        webView.setWebViewClient(new BrowserWebViewClient(this));

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        if (url != null) {
            try {
                webView.loadUrl(url);
            } catch (Exception e) {
                AppUtils.logInfo("loadWeb error msg=" + e.getMessage());
            }
        }
        backButton = (ImageView) findViewById(R.id.back);
        forwardButton = (ImageView) findViewById(R.id.forward);
        refreshButton = (ImageView) findViewById(R.id.refresh);
        backButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        // Both history buttons start disabled, since a freshly loaded page has no history; of the
        // code shown here, only updateNavButtons can enable them.
        backButton.setEnabled(false);
        forwardButton.setEnabled(false);
        refreshButton.setOnClickListener(this);
    }

    final void updateNavButtons(WebView view) {
        if (view.canGoBack()) {
            backButton.setEnabled(true);
        } else {
            backButton.setEnabled(false);
        }
        if (view.canGoForward()) {
            forwardButton.setEnabled(true);
        } else {
            forwardButton.setEnabled(false);
        }
    }

    /**
     * Returns whether a history step was taken, so goBackOrExit can tell a back navigation from an
     * empty history.
     */
    private boolean tryGoBack() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_contentLayout:
                goBackOrExit();
                break;
            case R.id.back:
                // Unlike the header button, this never closes the screen and leaves the button
                // states unchanged.
                tryGoBack();
                break;
            case R.id.forward:
                if (webView.canGoForward()) {
                    webView.goForward();
                }
                break;
            case R.id.refresh:
                try {
                    webView.reload();
                } catch (Exception e) {
                    AppUtils.logInfo("refresh error msg=" + e.getMessage());
                }
                break;
        }
    }

    // Back key navigates the web history first; all other keys get the default handling.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackOrExit();
            // The Back press is reported as unhandled even though goBackOrExit has already acted
            // on it.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void goBackOrExit() {
        if (tryGoBack()) {
            updateNavButtons(webView);
        } else {
            finish();
            // Plays the reverse of the animation pair used in open.
            overridePendingTransition(R.anim.activity_enter_anim_2, R.anim.activity_exit_anim);
        }
    }

}
