/*
 * Shows one game's detail page and the download, install or launch action that fits its current
 * state. onCreate reads the game and its detail URL from the launching intent, asks AppListLoader
 * to fetch and parse the detail, and attaches itself as listener of any download task already held
 * for the game. When the parsed detail arrives in onSuccess, the page fills in icon, name, size,
 * version and screenshots, then picks an action panel from install state and task progress.
 * Download state changes are posted as message 600 through a WeakHandler to DetailMessageHandler,
 * which reads and writes this activity's package-visible fields and views; onDestroy detaches the
 * listener again.
 */
package cn.elreza.gamebox.app.rec;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.elreza.game.download.DownloadStateListener;
import cn.elreza.game.download.DownloadTask;
import cn.elreza.game.download.GameCleaner;
import cn.elreza.game.util.ConfigUtils;
import cn.elreza.gamebox.R;
import cn.elreza.gamebox.data.GameDetailInfo;
import cn.elreza.gamebox.data.GameInfo;
import cn.elreza.gamebox.data.cache.AppListLoader;
import cn.elreza.gamebox.data.cache.LoadCallback;
import cn.elreza.gamebox.parser.GameXmlHandler;
import cn.elreza.gamebox.widget.TitleBar;
import cn.elreza.lib.util.MessageCallback;
import cn.elreza.lib.util.WeakHandler;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class ActivityAppDetail extends Activity implements View.OnClickListener, DownloadStateListener, LoadCallback {

	/**
	 * Package-visible so DetailGalleryAdapter can load screenshots with the same loader and
	 * options as the icon.
	 */
	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;
	private Gallery gallery;
	private TextView titleView, nameView, versionView, sizeView;
	private ImageView iconView;
	DetailGalleryAdapter galleryAdapter;
	private LinearLayout contentLayout;
	private RelativeLayout loadingLayout;
	/**
	 * The action panels that onSuccess and DetailMessageHandler switch between; each branch there
	 * sets their visibility together.
	 */
	LinearLayout downloadLayout = null, progressLayout = null, launchLayout = null;
	ProgressBar progressBar = null;
	TextView progressText = null;
	ImageButton pauseButton = null, startButton = null;
	private ImageButton cancelButton = null;
	LinearLayout installLayout = null;
	private Button installButton = null;
	/**
	 * Detail URL from the "appurl" extra; when it is null no detail is requested and the loading
	 * layout stays up.
	 */
	private String appUrl;
	/**
	 * Game passed in the "appinfo" extra; the download and launch clicks do nothing while it is
	 * null.
	 */
	GameInfo appInfo;
	/**
	 * Looked up in onCreate and replaced by DetailMessageHandler on every state message, so it
	 * follows the task the manager currently holds.
	 */
	DownloadTask downloadTask;
	GameCleaner gameManager;
	/**
	 * Set by onSuccess; DetailImageClickListener reads its screenshot list, and the launch click
	 * reuses it to redraw the panels.
	 */
	GameDetailInfo appDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ConfigUtils.init(this);
		setContentView(R.layout.app_detail);

		appUrl = getIntent().getStringExtra("appurl");
		appInfo = (GameInfo) getIntent().getSerializableExtra("appinfo");
		gallery = (Gallery) findViewById(R.id.gallery);
		nameView = (TextView) findViewById(R.id.appname);
		titleView = (TextView) findViewById(R.id.text);
		versionView = (TextView) findViewById(R.id.version);
		sizeView = (TextView) findViewById(R.id.size);
		iconView = (ImageView) findViewById(R.id.icon);
		loadingLayout = (RelativeLayout) findViewById(R.id.loading);
		contentLayout = (LinearLayout) findViewById(R.id.content);
		downloadLayout = (LinearLayout) findViewById(R.id.download);
		progressLayout = (LinearLayout) findViewById(R.id.in_progress);
		launchLayout = (LinearLayout) findViewById(R.id.launch);
		pauseButton = (ImageButton) findViewById(R.id.button_pause);
		startButton = (ImageButton) findViewById(R.id.button_start);
		progressText = (TextView) findViewById(R.id.progress_text);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		installLayout = (LinearLayout) findViewById(R.id.install_layout);
		installButton = (Button) findViewById(R.id.install);
		((Button) findViewById(R.id.download_btn)).setOnClickListener(this);
		((Button) findViewById(R.id.launch_btn)).setOnClickListener(this);
		installButton.setOnClickListener(this);
		pauseButton.setOnClickListener(this);
		startButton.setOnClickListener(this);

		// The result comes back to this activity's onSuccess or onFailure, since it is passed as
		// the LoadCallback.
		if (appUrl != null) {
			AppListLoader.requestParsed(null, appUrl, this, new GameXmlHandler());
		}
		gameManager = GameCleaner.getInstance(getApplicationContext());
		gallery.setOnItemClickListener(new DetailImageClickListener(this));
		gallery.setOnItemSelectedListener(new DetailItemSelectedListener(this));
		// A task found here means the game was downloading or downloaded before the page opened;
		// onSuccess uses it to choose the progress or install panel.
		downloadTask = gameManager.getDownloadTask(appInfo);
		if (downloadTask != null) {
			downloadTask.listener = this; // the page shown, made anew too, hears its download
		}
		TitleBar titlebar = new TitleBar(this);
		titlebar.titleView.setText(R.string.app_detail);
		titlebar.showBackButton();
		titlebar.setMenuVisible(false);

		imageLoader = ImageLoader.getInstance();

		// Placeholder icon while loading, the view cleared before each load, RGB_565 bitmaps at
		// two bytes per pixel, and memory caching only; the list page also caches on disk.
		DisplayImageOptions.Builder options = new DisplayImageOptions.Builder();
		options.showImageOnLoading(R.drawable.default_icon_b);
		options.resetViewBeforeLoading(true);
		options = options.bitmapConfig(Bitmap.Config.RGB_565);
		options.cacheInMemory(true);

		displayOptions = options.build();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.download_btn:
			if (appInfo != null) {
				gameManager.download(appInfo, this);
			}
			break;
		case R.id.launch_btn:
			if (appInfo != null) {
				Intent intent = getPackageManager().getLaunchIntentForPackage(appInfo.packageName);
				if (intent == null) { // uninstalled since: the page shows what it offers for the app now
					onSuccess(appDetail);
					break;
				}
				startActivity(intent);
			}
			break;
		case R.id.install:
			// Install is offered only when the task reports completed and its current count has
			// reached its total.
			if (downloadTask != null && appInfo != null && downloadTask.isCompleted()
					&& downloadTask.status.current == downloadTask.status.total) {
				// A null file means the downloaded package is missing, so the page falls back to
				// the download panel.
				File file = GameCleaner.getApkFile(appInfo.id, downloadTask);
				if (file != null) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setDataAndType(Uri.fromFile(GameCleaner.getApkFile(appInfo.id, downloadTask)),
							"application/vnd.android.package-archive");
					startActivity(intent);
				} else {
					Toast.makeText(this, "文件已损坏或已删除,请重新下载!", Toast.LENGTH_LONG).show();
					downloadLayout.setVisibility(View.VISIBLE);
					installLayout.setVisibility(View.GONE);
				}
			}
			break;
		// The pause button hands the game back to the manager's download call with this page as
		// listener, while the start button toggles the existing task.
		case R.id.button_pause:
			gameManager.download(appInfo, this);
			break;
		case R.id.button_start:
			downloadTask.toggle();
			break;
		default:
			break;
		}
	}

	/**
	 * Field initialisers run before onCreate, so the handler exists before any task can call
	 * onAppStateChanged.
	 */
	private MessageCallback callback = new DetailMessageHandler(this);

	private Handler handler = new WeakHandler(callback);

	@Override
	public void onAppStateChanged(int what, GameInfo gameInfo) {
		// Views are not touched here; the new state travels in arg1 and the game in obj of message
		// 600 for DetailMessageHandler.
		handler.obtainMessage(600, what, 0, gameInfo).sendToTarget();
	}

	@Override
	public void onSuccess(Object data) {
		// A null result keeps the loading layout up and changes nothing else.
		appDetail = (GameDetailInfo) data;
		if (appDetail != null) {
			loadingLayout.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
			((Button) findViewById(R.id.download_btn)).setOnClickListener(this);
			((Button) findViewById(R.id.launch_btn)).setOnClickListener(this);

			imageLoader.displayImage(appDetail.imageUrl, iconView, displayOptions);
			titleView.setText(appDetail.name);
			nameView.setText(appDetail.name);
			// The size shown goes through three ranges: sizeKb 800 shows "800B", 2048 shows 2048 /
			// 1024.0 = "2.0K", and 2097152 shows 2097152 / 1024 = 2048, then / 1024.0 = "2.0M".
			if (appDetail.sizeKb <= 1000) {
				sizeView.setText(appDetail.sizeKb + "B");
			} else if (appDetail.sizeKb <= 1024 * 1000) {
				sizeView.setText(String.format("%.1fK", (appDetail.sizeKb) / 1024.0));
			} else {
				sizeView.setText(String.format("%.1fM", (appDetail.sizeKb) / 1024 / 1024.0));
			}
			versionView.setText("版本：" + appDetail.version);
			// The gallery gets an adapter only when there are screenshots, so an empty list leaves
			// it without one.
			if (appDetail.screenshots.size() > 0) {
				galleryAdapter = new DetailGalleryAdapter(this, this, appDetail.screenshots);
				gallery.setAdapter(galleryAdapter);
			}

			// Panel priority: installed shows launch; else a task whose current equals total shows
			// install; else a running task shows progress with pause; else a stopped task shows
			// progress with start; with no task, download.
			if (GameCleaner.isInstalled(this, appInfo.packageName)) {
				downloadLayout.setVisibility(View.GONE);
				progressLayout.setVisibility(View.GONE);
				launchLayout.setVisibility(View.VISIBLE);
				installLayout.setVisibility(View.GONE);
			} else if (downloadTask != null) {
				// Unlike the install click, this check does not also ask isCompleted.
				if (downloadTask.status.current == downloadTask.status.total) {
					downloadLayout.setVisibility(View.GONE);
					progressLayout.setVisibility(View.GONE);
					launchLayout.setVisibility(View.GONE);
					installLayout.setVisibility(View.VISIBLE);
				} else if (downloadTask.isDownloading()) {
					downloadLayout.setVisibility(View.GONE);
					progressLayout.setVisibility(View.VISIBLE);
					launchLayout.setVisibility(View.GONE);
					pauseButton.setVisibility(View.VISIBLE);
					startButton.setVisibility(View.INVISIBLE);
					installLayout.setVisibility(View.GONE);
					progressText.setText(String.valueOf(downloadTask.percent) + "%");
					progressBar.setProgress(downloadTask.progress);
				} else {
					downloadLayout.setVisibility(View.GONE);
					progressLayout.setVisibility(View.VISIBLE);
					launchLayout.setVisibility(View.GONE);
					pauseButton.setVisibility(View.INVISIBLE);
					startButton.setVisibility(View.VISIBLE);
					installLayout.setVisibility(View.GONE);
					progressText.setText(String.valueOf(downloadTask.percent) + "%");
					progressBar.setProgress(downloadTask.progress);
				}
			} else {
				downloadLayout.setVisibility(View.VISIBLE);
				progressLayout.setVisibility(View.GONE);
				launchLayout.setVisibility(View.GONE);
				installLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onFailure() {
		// Only a toast; the loading layout stays visible.
		Toast.makeText(this, "Soory,详情加载失败！", Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onDestroy() {
		// The listener is cleared only while it is still this page, so a newer detail page that
		// took over the task keeps receiving it.
		if (downloadTask != null && downloadTask.listener == this) {
			downloadTask.listener = null;
		}
		// The manager may now hold a different task than the field, so its current task is checked
		// as well.
		DownloadTask current = gameManager.getDownloadTask(appInfo);
		if (current != null && current.listener == this) {
			current.listener = null;
		}
		super.onDestroy();
	}
}
