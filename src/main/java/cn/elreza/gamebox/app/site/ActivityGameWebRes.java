/*
 * In-app browser that opens the "url" extra, or the site home URL when that extra is empty, in a
 * WebView with JavaScript on, a bridge object named "game" and a download listener. The bottom
 * buttons drive back, forward, reload, bookmark and close through onClick, and the back key walks
 * WebView history before finishing. search() loads domain-like text as an address and sends
 * anything else to the search URL. The download observer is registered with DownloadHelper in
 * onResume and unregistered in onDestroy.
 */
package cn.elreza.gamebox.app.site;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.elreza.game.util.ConfigUtils;
import cn.elreza.gamebox.DownloadHelper;
import cn.elreza.gamebox.DownloadListener2;
import cn.elreza.gamebox.R;
import cn.elreza.gamebox.data.cache.ServerUrls;
import cn.elreza.gamebox.widget.SearchBar;
import cn.elreza.gamebox.widget.TitleBarWebView;
import cn.elreza.lib.util.Utils;

import com.umeng.analytics.MobclickAgent;

import java.util.Locale;
import java.util.regex.Pattern;

public class ActivityGameWebRes extends Activity implements View.OnClickListener{
	
	TitleBarWebView webView;
	ProgressBar progressBar;
	SearchBar searchBar;
	private static final String homeUrl = ServerUrls.getSiteUrl();
	private ImageView forwardButton, backButton, refreshButton, favoriteButton, closeButton;
	int retryCount;
	String url;
	private String pageUrl, pageTitle;
	DownloadHelper downloadHelper;
	private DownloadListener2 downloadObserver;
	
	public static void start(Activity base,String url){
		Intent intent = new Intent(base,ActivityGameWebRes.class);
		intent.putExtra("url", url);
		base.startActivity(intent);
	}
	
	/**
	 * Matches the back and forward buttons to the WebView history; the back-key path calls it
	 * after going back.
	 */
	final void updateNavigation(WebView view) {
		if (view.canGoBack()) backButton.setEnabled(true);
		else backButton.setEnabled(false);
		if (view.canGoForward()) forwardButton.setEnabled(true);
		else forwardButton.setEnabled(false);
	}

	/**
	 * A null URL is skipped and any exception from loadUrl is swallowed, so a failed load leaves
	 * the current page shown.
	 */
	private void loadUrl(String url) {
		try{
			if (url != null) webView.loadUrl(url);
		}catch (Exception e) {
			Utils.noop();
		}
	}
	
	private boolean goBack(){
		boolean goBack=false;
		if(webView.canGoBack()){
			webView.goBack();
			goBack=true;
		}
		return goBack;
	}
	
	public final void search(String url) {
		Pattern pattern = Pattern.compile("([\\w-]+\\.)+[\\w-]+(/[\\w- ./?%&=]*)?");
		// Needs a domain-like match and no whitespace before the first slash; "abc.com/x" loads as
		// an address, while "hello world.com" goes to search because its first segment holds a
		// space.
		boolean isHttp = pattern.matcher(url).find() && !url.trim().split("/", 2)[0].matches("(?s).*\\s.*");
		if (isHttp) {
			if(!url.toLowerCase(Locale.ENGLISH).startsWith("http") && !url.toLowerCase(Locale.ENGLISH).startsWith("https")) {
				loadUrl("http://" + url);
			} else {
				loadUrl(url);
			}
			MobclickAgent.onEvent(ActivityGameWebRes.this, "click", "search_site");
		} else {
			try {
				// The query is re-decoded from its bytes as UTF-8; if that throws, the raw text is
				// searched instead.
				loadUrl(ServerUrls.getSearchUrl(new String(url.getBytes(), "UTF-8")));
			} catch (Exception e) {
				loadUrl(ServerUrls.getSearchUrl(url));
			}
			MobclickAgent.onEvent(ActivityGameWebRes.this, "click", "search_keyword");
		}
	}
	
	long lastDownloadTime=0L;
	int downloadType;
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.webmanager_previous:
			goBack();
			break;
		case R.id.webmanager_forward:
			if(webView.canGoForward()) webView.goForward();
			break;
		case R.id.webmanager_refresh:
			try{
				webView.reload();
			}catch (Exception e) {
				Utils.noop();
			}
			break;
		case R.id.webmanager_favorite:
			// The page is bookmarked only when the WebView reports a non-empty URL.
			pageTitle = webView.getTitle();
			pageUrl = webView.getUrl();
			if (!"".equals(pageUrl) && pageUrl != null){
				SiteCollectionFragment.addSite(pageTitle, pageUrl, this);
			}
			break;
		case R.id.webmanager_close:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ConfigUtils.init(this);
		
		setContentView(R.layout.activity_webres);
		
		downloadHelper = DownloadHelper.getInstance(getApplicationContext());
		downloadObserver=new DownloadClickListener(this);
		
		url = getIntent().getStringExtra("url");
		if(TextUtils.isEmpty(url)){
			url = homeUrl;
		}
		
		forwardButton = (ImageView)findViewById(R.id.webmanager_forward);
		backButton = (ImageView)findViewById(R.id.webmanager_previous);
		refreshButton = (ImageView)findViewById(R.id.webmanager_refresh);
		favoriteButton = (ImageView)findViewById(R.id.webmanager_favorite);
		closeButton = (ImageView)findViewById(R.id.webmanager_close);
		
		webView = (TitleBarWebView)findViewById(R.id.common_webview);
		progressBar = (ProgressBar)findViewById(R.id.webmanager_progressbar);

		View titleBarView = getLayoutInflater().inflate(R.layout.common_webview_titlebar, null);
		webView.setEmbeddedTitleBarCompat(titleBarView);

		searchBar = new SearchBar(this);
		searchBar.searchButton.setOnClickListener(new SiteClickListener(this));
		
		backButton.setEnabled(false);
		forwardButton.setEnabled(false);
		
		backButton.setOnClickListener(this);
		forwardButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		favoriteButton.setOnClickListener(this);

		webView.setWebViewClient(new WebViewClientImpl(this));
		webView.setWebChromeClient(new WebChromeClientImpl(this));
		WebSettings websettings = webView.getSettings();
		websettings.setJavaScriptEnabled(true);
		
		webView.setDownloadListener(new SiteDownloadListener(this));
		// Page scripts reach the SiteDownloader object under the name "game".
		webView.addJavascriptInterface(new SiteDownloader(this), "game");
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		websettings.setBuiltInZoomControls(true);
		websettings.setLoadWithOverviewMode(true);
		webView.setBackgroundColor(Color.WHITE);
		
		// made anew (the device turned), it shows the pages the user had reached
		if (savedInstanceState == null || webView.restoreState(savedInstanceState) == null) {
			// Runs on first creation, or when restoreState returns null because the saved history
			// cannot be restored.
			loadUrl(url);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The history saved here is what restoreState in onCreate reads back.
		webView.saveState(outState);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean canBack = true;
		// Back is always consumed: it steps back in history and refreshes the buttons, or finishes
		// when there is no history.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(goBack()){
				updateNavigation(webView);
			}else{
				finish();
			}
			canBack = false;
		}
		return canBack ? super.onKeyDown(keyCode, event) : false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		downloadHelper.registerListener(downloadObserver);
	}

	@Override
	protected void onDestroy() {
		downloadHelper.unregisterListener(downloadObserver);
		super.onDestroy();
	}
}
