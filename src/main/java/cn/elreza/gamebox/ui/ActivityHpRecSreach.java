/*
 * Hosts a browser-like search screen: a WebView with an embedded search bar that first loads the
 * URL from the intent, or the default site URL. Typed input becomes either a direct page load or a
 * search-server query. A JavaScript bridge exposed as "game" also acts as the WebView's download
 * listener. A separate download listener is registered with the game manager only between onResume
 * and onPause, and WebView history is saved with the instance state and restored on recreation.
 */
package cn.elreza.gamebox.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elreza.gamebox.R;
import cn.elreza.gamebox.data.cache.ServerUrls;
import cn.elreza.gamebox.ui.site.SiteBridge;
import cn.elreza.gamebox.widget.SearchBar;
import cn.elreza.gamebox.widget.TitleBarWebView;
import cn.elreza.ko.gm.GameManager;
import cn.elreza.ko.gm.download.listener.DownloadListener;
import cn.elreza.ko.gm.model.GameInfo;
import cn.elreza.ko.util.ScreenUtil;

import com.umeng.analytics.MobclickAgent;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActivityHpRecSreach extends Activity {
    static final String TAG = ActivityHpRecSreach.class.getSimpleName();
    /**
     * Computed once when the class is initialised, so a later change to the site URL does not
     * reach this field.
     */
    private static final String DEFAULT_URL = ServerUrls.getSiteUrl();
    GameInfo gameManagerListener;
    private TitleBarWebView webView;
    private LinearLayout container;
    int mode;
    SearchBar toolbar;
    String url;
    boolean fromHpSearch = false;
    private DownloadListener downloadListener = null;

    /**
     * Starts this screen at the given URL and marks it as opened from the home search; a null or
     * empty URL falls back to the default site in onCreate.
     */
    public static void start(Activity activity, String url) {
        final Intent intent = new Intent(activity, ActivityHpRecSreach.class);
        intent.putExtra("url", url);
        intent.putExtra("from_hpsearch", true);
        activity.startActivity(intent);
    }

    /**
     * Null URLs are ignored and exceptions from loadUrl are swallowed, so callers never see a load
     * failure and the current page stays.
     */
    private void loadWeb(String url) {
        if (url != null)
            try {
                webView.loadUrl(url);
            } catch (Exception e) {
                String str1 = TAG;
                String str2 = "loadWeb error msg=" + e.getMessage();
            }
    }

    public final void search(String url) {
        // Input counts as a URL when it contains something like host.domain with an optional path:
        // "example.com/a" matches, "hello world" does not.
        String patternString = "([\\w-]+\\.)+[\\w-]+(/[\\w- ./?%&=]*)?";
        Pattern pattern = Pattern.compile(patternString);
        Matcher matcher = pattern.matcher(url);
        // The second test rejects input whose part before the first slash still contains
        // whitespace after trimming. So "find a.b" is searched as a keyword even though "a.b"
        // matches the pattern.
        boolean isUrl = matcher.find() && !url.trim().split("/", 2)[0].matches("(?s).*\\s.*");

        if (isUrl) {
            String lowerUrl = url.toLowerCase(Locale.ENGLISH);
            if (lowerUrl.startsWith("http") || lowerUrl.startsWith("https")) {
                loadWeb(url);
            } else {
                loadWeb("http://" + url);
            }
            // Each branch logs its own analytics event, so site and keyword searches can be
            // counted apart.
            MobclickAgent.onEvent(this, "click", "search_site");
        } else {
            try {
                // Encodes with the platform default charset and decodes as UTF-8, which leaves the
                // text unchanged where the default is UTF-8. If this throws, the raw text is
                // searched instead.
                String keyword = new String(url.getBytes(), "UTF-8");
                loadWeb(ServerUrls.getSearchUrl(keyword));
            } catch (Exception e) {
                loadWeb(ServerUrls.getSearchUrl(url));
            }
            MobclickAgent.onEvent(this, "click", "search_keyword");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hpsearch);
        url = getIntent().getStringExtra("url");
        fromHpSearch = getIntent().getBooleanExtra("from_hpsearch", false);
        // A missing or empty url falls back to the default site.
        if (TextUtils.isEmpty(url))
            url = DEFAULT_URL;
        downloadListener = new HpDownloadListener(this);
        webView = (TitleBarWebView) findViewById(R.id.webView);
        TextView hpSearch = (TextView) findViewById(R.id.hpsearch);

        View titleLayout = getLayoutInflater().inflate(R.layout.search_bar_webview, null);
        webView.setEmbeddedTitleBarCompat(titleLayout);
        container = (LinearLayout) findViewById(R.id.hpsearch_layout);
        int width = ScreenUtil.getScreenWidth(this);
        int height = ScreenUtil.getScreenHeight(this);
        // Same 80% by 95% panel sizing as the other dialog-style screens, e.g. 864 by 1824 on a
        // 1080x1920 screen.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width * 80 / 100, height * 95 / 100);
        container.setLayoutParams(params);

        hpSearch.setOnClickListener(new SearchClickListener(this));
        toolbar = new SearchBar(this);
        toolbar.searchButton.setOnClickListener(new ToolbarClickListener(this));
        // The one bridge serves three roles: it is given to the web client, it receives downloads
        // the WebView cannot display, and pages reach it as window.game.
        final SiteBridge jsBridge = new SiteBridge(new SiteCallback(this));
        webView.setWebViewClient(new HpWebViewClient(this, jsBridge));
        webView.setWebChromeClient(new HpWebChromeClient(this));
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setDownloadListener(jsBridge);
        webView.addJavascriptInterface(jsBridge, "game");

        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setLoadWithOverviewMode(true);
        webView.setBackgroundColor(0xffffffff);
        // made anew (the device turned), it shows the pages the user had reached
        if (savedInstanceState == null || webView.restoreState(savedInstanceState) == null) {
            loadWeb(url);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the WebView's back/forward list so onCreate can restore it.
        webView.saveState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Removed here and added back in onResume, so download updates reach this screen only
        // while it is in the foreground.
        GameManager.getInstance().removeDownloadListener(downloadListener);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GameManager.getInstance().addDownloadListener(downloadListener);
    }
}
