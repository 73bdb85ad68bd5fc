/*
 * Hosts an in-app browser: a WebView with an embedded title bar, bottom
 * back/forward/refresh/collect/close buttons, a dismissable header tip that can open the current
 * game, and a download counter. onCreate reads the "url" extra, falling back to DEFAULT_URL, wires
 * the buttons to onClick, and installs the web and chrome clients plus a JsBridge that page script
 * reaches under the name "game" before loading the page. search turns typed text into either a
 * direct address or a search query. The download listener is added in onResume and removed in
 * onPause, so it is attached only while the activity is resumed.
 */
package cn.elreza.gamebox.ui.site;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elreza.gamebox.ActivityMain;
import cn.elreza.gamebox.R;
import cn.elreza.gamebox.data.AppAccount;
import cn.elreza.gamebox.widget.SiteTitleBar;
import cn.elreza.gamebox.widget.TitleBarWebView;
import cn.elreza.lib.util.WeakHandler;
import cn.elreza.lib.util.MessageCallback;
import cn.elreza.ko.gm.GameManager;
import cn.elreza.ko.gm.download.listener.DownloadListener;
import cn.elreza.ko.gm.model.GameInfo;

import com.umeng.analytics.MobclickAgent;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 页面样式：标题栏+网页展示+底部导航条+header
 */
public class ActivityGameWebRes extends Activity implements OnClickListener {
    static final String TAG = ActivityGameWebRes.class.getSimpleName();
    /**
     * Static final, so it is evaluated once at class initialization; later changes to what
     * AppAccount returns are not seen here.
     */
    private static final String DEFAULT_URL = AppAccount.getDefaultUrl();
    /**
     * Built at the end of onCreate: a 720-pixel downward slide and a fade to transparent, both
     * lasting 1000 ms, with AnimationEndListener receiving the end event.
     */
    AnimationSet animationSet;
    //底部按钮
    private ImageView forwardButton;
    private ImageView backButton;
    private ImageView refreshButton;
    private ImageView collectButton;
    private ImageView closeButton;
    private TextView countText;
    /**
     * header提示语
     */
    LinearLayout tipLayout;
    private Button actionButton;
    private TextView tipCloseView;
    /**
     * header图标
     */
    ImageView iconView;
    //主要的网页展示
    private TitleBarWebView webView;
    SiteTitleBar titleBar;      //标题栏
    String url; //url
    /**
     * Read from the "wnpEnter" extra and 0 when the extra is absent.
     */
    int enterSource;
    private String title;
    private String pageUrl;
    /**
     * 当前指向游戏信息
     */
    GameInfo gameInfo;
    int flag;

    /**
     * Puts only the "url" extra, so enterSource is 0 and fromHpSearch is false in the started
     * activity.
     */
    public static void start(Activity context, String url) {
        Intent intent = new Intent(context, ActivityGameWebRes.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * Mirrors the WebView history onto the arrow buttons; it runs after a back-key step because
     * that step changes what back and forward can do.
     */
    private void updateNavButtons(WebView view) {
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
     * True only when the activity was launched through startFromSearch.
     */
    boolean fromHpSearch = false;

    public static void startFromSearch(Activity context, String url) {
        Intent intent = new Intent(context, ActivityGameWebRes.class);
        intent.putExtra("url", url);
        intent.putExtra("from_hpsearch", true);
        context.startActivity(intent);
    }

    /**
     * A null url is ignored, and an exception from the WebView is caught here instead of reaching
     * the click or search caller.
     */
    private void loadUrl(String url) {
        if (url != null) {
            try {
                webView.loadUrl(url);
            } catch (Exception e) {
                String message = "loadWeb error msg=" + e.getMessage();
            }
        }
    }

    /**
     * Returns true only when a history step was taken, which lets onKeyDown choose between
     * stepping back and finishing.
     */
    private boolean goBack() {
        boolean ret = false;
        if (webView.canGoBack()) {
            webView.goBack();
            ret = true;
        }
        return ret;
    }

    /**
     * 更新下载任务数量
     */
    public final void updateCount() {
        // Counts the games in GameManager whose status is 1 or 0; for example, 3 such games show
        // the "doing" string formatted with 3, and 0 shows the plain view-downloads string.
        int size = GameManager.getInstance().getGamesByStatus(new Integer[]{Integer.valueOf(1), Integer.valueOf(0)}).size();
        if (size > 0) {
            countText.setText(getString(R.string.site_res_download_doing, size));
        } else {
            countText.setText(getString(R.string.site_res_download_view));
        }
    }

    /**
     * url的正则规则
     */
    private static final Pattern URL_PATTERN = Pattern.compile("([\\w-]+\\.)+[\\w-]+(/[\\w- ./?%&=]*)?");

    public final void search(String val) {
        Matcher matcher = URL_PATTERN.matcher(val);
        // find() lets the pattern match anywhere in the text, so the second test splits the
        // trimmed input at its first slash and rejects it when that leading part has whitespace.
        // For example, "foo bar.cn" is found by the pattern but becomes a keyword search, while
        // "a.b/x y" is loaded as an address.
        if (matcher.find() && !val.trim().split("/", 2)[0].matches("(?s).*\\s.*")) {
            String currUrl = val.toLowerCase(Locale.ENGLISH);
            if (currUrl.startsWith("http") || currUrl.startsWith("https")) {
                loadUrl(val);
            } else {
                loadUrl("http://" + val);
            }
            MobclickAgent.onEvent(ActivityGameWebRes.this, "click", "search_site");
        } else {
            try {
                // Decodes the default-charset bytes as UTF-8; if that throws, the untouched text
                // is passed to the search URL instead.
                loadUrl(AppAccount.getSearchUrl(new String(val.getBytes(), "UTF-8")));
            } catch (Exception e) {
                loadUrl(AppAccount.getSearchUrl(val));
            }
            MobclickAgent.onEvent(ActivityGameWebRes.this, "click", "search_keyword");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                goBack();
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
                    String message = "refresh error msg=" + e.getMessage();
                }
                break;
            // Reads the title and URL of the page now shown; a null or empty URL is skipped, and
            // addSite reports the result with a toast.
            case R.id.ic_star:
                title = webView.getTitle();
                pageUrl = webView.getUrl();
                if (!"".equals(pageUrl) && pageUrl != null) {
                    ActivitySiteCollection.addSite(title, pageUrl, this);
                }
                break;
            case R.id.close:
                finish();
                break;
            case R.id.action: {
                // 提示语的操作
                if (gameInfo != null) {
                    // Works only after gameInfo has been set; the tip's action button does nothing
                    // while it is null.
                    ActivityMain.openGame(ActivityGameWebRes.this, gameInfo.getId(), gameInfo.getDetail().getValue());
                }
                break;
            }
            case R.id.close_tip:
                // 关闭提示语
                tipLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 下载状态的监听回调
     */
    private DownloadListener downloadListener = null;

    /**
     * 状态的回调信息监听
     */
    private MessageCallback callback = new GameStateListener(this);

    /**
     * Created as a field initializer, so it exists before onCreate runs and delivers messages to
     * callback.
     */
    WeakHandler koHandler = new WeakHandler(callback);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enterSource = getIntent().getIntExtra("wnpEnter", 0);
        fromHpSearch = getIntent().getBooleanExtra("from_hpsearch", false);
        setContentView(R.layout.mt_site_webres_activity);

        // Created before onResume registers it with GameManager, because onResume always follows
        // onCreate.
        downloadListener = new GameDownloadListener(this);

        url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            url = DEFAULT_URL;
        }
        forwardButton = (ImageView) findViewById(R.id.forward);
        backButton = (ImageView) findViewById(R.id.back);
        refreshButton = (ImageView) findViewById(R.id.refresh);
        collectButton = (ImageView) findViewById(R.id.ic_star);
        closeButton = (ImageView) findViewById(R.id.close);
        webView = (TitleBarWebView) findViewById(R.id.webView);
        countText = ((TextView) findViewById(R.id.tv_count));
        //头
        tipLayout = (LinearLayout) findViewById(R.id.layout_tip);
        actionButton = (Button) findViewById(R.id.action);
        iconView = (ImageView) findViewById(R.id.icon);
        tipCloseView = (TextView) findViewById(R.id.close_tip);

        actionButton.setOnClickListener(this);
        tipCloseView.setOnClickListener(this);

        // 添加标题栏
        View titleBarView = getLayoutInflater().inflate(R.layout.mt_site_titlebar, null);
        // The title bar view is inflated without a parent and handed to the WebView, which hosts
        // it inside its own content.
        webView.setEmbeddedTitleBarCompat(titleBarView);

        //初始化标题栏
        titleBar = new SiteTitleBar(this);
        //设置menu按钮
        titleBar.menuButton.setOnClickListener(new MenuClickListener(this));

        // A freshly created WebView has no history, so both arrows start disabled until
        // updateNavButtons runs.
        backButton.setEnabled(false);
        forwardButton.setEnabled(false);

        backButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        collectButton.setOnClickListener(this);
        // One JsBridge serves the WebViewClient, the download listener and the script interface
        // named "game", so page script, link handling and downloads reach the same object.
        JsBridge jsBridge = new JsBridge(new JsCallback(this));
        webView.setWebViewClient(new SiteWebViewClient(this, jsBridge));
        webView.setWebChromeClient(new SiteWebChromeClient(this));
        WebSettings webSettings = webView.getSettings();
        // JavaScript has to be on for pages to call into the bridge registered below.
        webSettings.setJavaScriptEnabled(true);
        webView.setDownloadListener(jsBridge);
        webView.addJavascriptInterface(jsBridge, "game");
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // The wide viewport and overview mode together open pages zoomed out to the screen width,
        // and built-in zoom then lets the user zoom in.
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLoadWithOverviewMode(true);
        webView.setBackgroundColor(0xffffffff);
        // The first load comes after the clients and settings are set, so events from the first
        // page reach them.
        loadUrl(url);

        //animation
        TranslateAnimation moveAnimation = new TranslateAnimation(0, 0, 0, 720);
        moveAnimation.setDuration(1000);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(1000);
        animationSet = new AnimationSet(false);
        animationSet.addAnimation(moveAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setAnimationListener(new AnimationEndListener(this));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The back key steps back through the WebView history and refreshes the arrows; with no
     * history left it finishes the activity. Either way it returns false without calling super,
     * and other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            ret = super.onKeyDown(keyCode, event);
        } else {
            if (goBack()) {
                updateNavButtons(webView);
            } else {
                finish();
            }
            ret = false;
        }
        return ret;
    }

    @Override
    protected void onPause() {
        // The listener is removed before super.onPause, pairing with the add in onResume so a
        // paused activity is not attached to GameManager.
        GameManager.getInstance().removeDownloadListener(downloadListener);
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        GameManager.getInstance().addDownloadListener(downloadListener);
    }
}
