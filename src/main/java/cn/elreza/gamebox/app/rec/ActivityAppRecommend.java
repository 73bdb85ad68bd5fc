/*
 * Shows the list of recommended games, each row with a status button. onCreate starts a cached
 * load of the list URL; RecommendLoadListener parses the result into appList, creates viewCache
 * and gameManager and only then attaches the RecommendAdapter. Row button clicks come to onClick,
 * which launches, installs, resumes or starts a download. Download state changes come back through
 * onAppStateChanged as message 600 to RecommendMessageHandler, which redraws either one row
 * through refreshItem or the whole list.
 */
package cn.elreza.gamebox.app.rec;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.elreza.game.download.DownloadStateListener;
import cn.elreza.game.download.DownloadTask;
import cn.elreza.game.download.GameCleaner;
import cn.elreza.game.util.ConfigUtils;
import cn.elreza.gamebox.R;
import cn.elreza.gamebox.data.GameInfo;
import cn.elreza.gamebox.data.cache.AppListLoader;
import cn.elreza.gamebox.data.cache.ServerUrls;
import cn.elreza.gamebox.widget.RefreshableListView;
import cn.elreza.gamebox.widget.TitleBar;
import cn.elreza.lib.util.MessageCallback;
import cn.elreza.lib.util.WeakHandler;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ActivityAppRecommend extends Activity implements View.OnClickListener, DownloadStateListener {

	RefreshableListView listView;
	List<GameInfo> appList;
	/**
	 * Status TextViews keyed by game id, read by refreshItem; it is created only after a non-empty
	 * list loads and stays null before that.
	 */
	SparseArray<TextView> viewCache;
	RecommendAdapter adapter;
	RelativeLayout loadingLayout;
	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;
	/**
	 * Assigned by RecommendLoadListener on a successful load, so it stays null until the list
	 * arrives.
	 */
	GameCleaner gameManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ConfigUtils.init(this);
		setContentView(R.layout.app_list);
		listView = (RefreshableListView) findViewById(R.id.list);
		loadingLayout = (RelativeLayout) findViewById(R.id.loading);
		appList = new ArrayList<GameInfo>();
		adapter = new RecommendAdapter(this, this);
		AppListLoader.loadAppListCached(this, ServerUrls.getAppListUrl(), new RecommendLoadListener(this));
		listView.setOnItemClickListener(new RecommendItemClickListener(this));
		TitleBar titlebar = new TitleBar(this);
		titlebar.titleView.setText(R.string.app_recommend);
		titlebar.showBackButton();
		titlebar.setMenuVisible(false);

		imageLoader = ImageLoader.getInstance();

		DisplayImageOptions.Builder options = new DisplayImageOptions.Builder();
		options.showImageOnLoading(R.drawable.default_icon_b);
		options.resetViewBeforeLoading(true);
		options = options.bitmapConfig(Bitmap.Config.RGB_565);
		options.cacheInMemory(true);
		// Unlike the detail and full-image pages, icons here are also cached on disk.
		options.cacheOnDisk(true);

		displayOptions = options.build();
	}

	private MessageCallback callback = new RecommendMessageHandler(this);

	private Handler handler = new WeakHandler(callback);

	@Override
	public void onAppStateChanged(int what, GameInfo gameInfo) {
		// The state goes in arg1 and the game in obj; RecommendMessageHandler decides whether one
		// row or the whole list is redrawn.
		handler.obtainMessage(600, what, 0, gameInfo).sendToTarget();
	}

	/**
	 * Rows whose status view is not in viewCache are skipped. A finished task (current equals
	 * total) shows the install label and starts the installer at once; a running task shows its
	 * percent with the progress icon; a stopped one shows its percent with the start icon.
	 */
	protected final void refreshItem(GameInfo game) {
		TextView statusView = viewCache.get(game.id);
		DownloadTask task = gameManager.getDownloadTask(game);
		if (statusView != null && task != null) {
			if (task.status.current == task.status.total) {
				statusView.setText("安装");
				Drawable drawable = loadIcon(R.drawable.install_icon);
				statusView.setCompoundDrawables(null, drawable, null, null);
				installApk(game.id, task);
			} else if (task.isDownloading()) {
				statusView.setText(String.valueOf(task.percent) + "%");
				Drawable drawable = loadIcon(R.drawable.progress_icon);
				statusView.setCompoundDrawables(null, drawable, null, null);
			} else {
				statusView.setText(String.valueOf(task.percent) + "%");
				Drawable drawable = loadIcon(R.drawable.start_icon);
				statusView.setCompoundDrawables(null, drawable, null, null);
			}
		} else if (statusView != null) {
			statusView.setText("下载");
			Drawable drawable = loadIcon(R.drawable.progress_icon);
			statusView.setCompoundDrawables(null, drawable, null, null);
		}
	}

	private Drawable loadIcon(int resId) {
		Drawable drawable = getResources().getDrawable(resId);
		// setCompoundDrawables draws with the drawable's bounds, so they are set to its minimum
		// size here; without this the icon would not show.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		return drawable;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws every row on return, so installs or downloads finished while away are reflected.
		adapter.notifyDataSetChanged();
	}

	/**
	 * A null file from getApkFile means the package is gone; the list is redrawn instead of
	 * launching the installer.
	 */
	private void installApk(int key, DownloadTask task) {
		File file = GameCleaner.getApkFile(key, task);
		if (file != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(GameCleaner.getApkFile(key, task)),
					"application/vnd.android.package-archive");
			startActivity(intent);
		} else {
			Toast.makeText(this, "文件已损坏或已删除,请重新下载!", Toast.LENGTH_LONG).show();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		// Checks run in order: installed launches the game; a completed task with current equal to
		// total installs; a stopped task is toggled; a running task or no task goes through the
		// manager's download.
		switch (v.getId()) {
		case R.id.downBn:
			// The button's tag must hold the row's GameInfo.
			GameInfo game = (GameInfo) v.getTag();
			DownloadTask task = gameManager.getDownloadTask(game);
			if (GameCleaner.isInstalled(this, game.packageName)) {
				Intent intent = getPackageManager().getLaunchIntentForPackage(game.packageName);
				startActivity(intent);
				return;
			}
			if (task != null) {
				if (task.isCompleted() && task.status.current == task.status.total) {
					installApk(game.id, task);
				} else if (!task.isDownloading()) {
					task.toggle();
				} else {
					gameManager.download(game, this);
				}
			} else {
				gameManager.download(game, this);
			}
			break;
		default:
			break;
		}
	}
}
