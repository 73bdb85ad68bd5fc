/*
 * Shows one store game's details and drives its download, delete and play actions. onCreate reads
 * the game id from the intent, requests the detail record with this activity as callback, and
 * wires the two galleries. onResult then fills every view, requests a recommendation list for the
 * game's category, and picks one of five view states from the download helper. updateViewState
 * maps that state to the visible button layout and starts or stops the helper's downloads. The
 * click handler reads gameInfo, gameUrl and taskId as onResult left them, and onResume registers
 * the download listener with the shared helper.
 */
package cn.elreza.gamebox.app.store;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.elreza.game.util.ConfigUtils;
import cn.elreza.game.util.EmulatorManager;
import cn.elreza.gamebox.R;
import cn.elreza.gamebox.DownloadHelper;
import cn.elreza.gamebox.data.GameDetailInfo;
import cn.elreza.gamebox.data.GameTaskInfo;
import cn.elreza.gamebox.data.remote.ApiUrls;
import cn.elreza.gamebox.data.remote.GameDataLoader;
import cn.elreza.gamebox.data.remote.ResponseCallback;
import cn.elreza.gamebox.widget.DialogBuilder;
import cn.elreza.gamebox.widget.HeaderBar;
import cn.elreza.gamebox.xmlparser.GameDetailParser;
import cn.elreza.gamebox.xmlparser.GameList;
import cn.elreza.gamebox.xmlparser.GameListParser;
import cn.elreza.lib.util.AppUtils;
import cn.elreza.lib.cache.CacheImageView;
import cn.elreza.lib.de.TaskInfo;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 游戏信息表
 */
public class ActivityGameDetail extends Activity implements View.OnClickListener, ResponseCallback {

	private TextView titleView;

	private TextView languageView;
	private TextView typeView;
	private TextView downloadCountView;
	private TextView platformView;
	private TextView sizeView;

	TextView descriptionView = null;
	TextView favoriteView = null;

	boolean descExpanded = false;

	private LinearLayout downloadLayout = null;
	private LinearLayout downloadingLayout = null;
	private LinearLayout installedLayout = null;

	ProgressBar progressBar = null;
	TextView progressText = null;

	RatingBar ratingBar = null;

	private ImageButton pauseButton = null;
	private ImageButton cancelButton = null;
	private ImageButton deleteButton = null;

	private Gallery screenshotGallery;

	/**
	 * Read by updateViewState: 0 hides all three layouts, 1 shows the download layout, 2 and 3
	 * show the downloading layout with the cancel or the pause button, and 4 shows the installed
	 * layout; any other value changes nothing.
	 */
	int viewState = 0;
	/**
	 * The helper's task id for this game's package, 0 when no task was found; the cancel, delete
	 * and pause handlers do nothing while it is 0.
	 */
	int taskId = 0;
	String gameId;
	String gameName;
	private String gameUrl;

	/**
	 * Null until onResult receives a parsed record; the download and play buttons only get
	 * listeners after it is set.
	 */
	GameDetailInfo gameInfo = null;
	GameList rateInfo = null;

	TextView searchCountView;
	Gallery relatedGallery;

	ScreenshotAdapter screenshotAdapter;
	GameThumbAdapter recommendAdapter;

	/**
	 * Assigned in onCreate only when an id is present.
	 */
	DownloadHelper downloadHelper;
	private DownloadTaskListener downloadListener;

	/**
	 * Must run after onResult has looked up the three layouts and the pause and cancel buttons,
	 * since it uses them without null checks.
	 */
	final void updateViewState() {
		switch (viewState) {
		case 0:
			downloadLayout.setVisibility(View.GONE);
			downloadingLayout.setVisibility(View.GONE);
			installedLayout.setVisibility(View.GONE);
			break;
		case 1:
			downloadLayout.setVisibility(View.VISIBLE);
			downloadingLayout.setVisibility(View.GONE);
			installedLayout.setVisibility(View.GONE);
			break;
		case 2:
			downloadLayout.setVisibility(View.GONE);
			downloadingLayout.setVisibility(View.VISIBLE);
			installedLayout.setVisibility(View.GONE);
			pauseButton.setVisibility(View.INVISIBLE);
			cancelButton.setVisibility(View.VISIBLE);
			break;
		case 3:
			downloadLayout.setVisibility(View.GONE);
			downloadingLayout.setVisibility(View.VISIBLE);
			installedLayout.setVisibility(View.GONE);
			pauseButton.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.INVISIBLE);
			break;
		case 4:
			downloadLayout.setVisibility(View.GONE);
			downloadingLayout.setVisibility(View.GONE);
			installedLayout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

		// The helper's downloads run only in state 2; every other state, including the installed
		// one, stops them.
		if (2 == viewState) {
			downloadHelper.startProgressUpdates();
		} else {
			downloadHelper.stopProgressUpdates();
		}
	}

	// Whether the download task belongs to the game shown on this page
	static boolean isCurrentGameTask(ActivityGameDetail detail, TaskInfo info) {
		// Matches the task's file name, which the download handler sets to the package name,
		// ignoring case; before the detail arrives, or with an empty package name, no task
		// matches.
		return detail.gameInfo != null && detail.gameInfo.pkgName.length() != 0
				&& info.mFileName.equalsIgnoreCase(detail.gameInfo.pkgName);
	}

	@Override
	public final void onResult(int code, Object result) {
		AppUtils.logInfo("onSuccess " + result);
		// A null result leaves the page with only the intent's title and no button listeners.
		this.gameInfo = (GameDetailInfo) result;

		if (null != gameInfo) {
			String urlString = "http://static.store.example/emgame/recommend/";
			String category = gameInfo.type;

			// Categories action, shooting, fighting, casual, role-playing and other map to 0.xml
			// through 5.xml, and any unknown category falls back to 0.xml; GameDetailCallback
			// receives the parsed list.
			if (category.equals("动作")) {
				urlString += "0.xml";
			} else if (category.equals("射击")) {
				urlString += "1.xml";
			} else if (category.equals("格斗")) {
				urlString += "2.xml";
			} else if (category.equals("休闲")) {
				urlString += "3.xml";
			} else if (category.equals("角色")) {
				urlString += "4.xml";
			} else if (category.equals("其他")) {
				urlString += "5.xml";
			} else {
				urlString += "0.xml";
			}

			GameDataLoader.requestParsed(null, urlString, new GameDetailCallback(this), new GameListParser());

			// Server values replace the id and name read from the intent, so later clicks and
			// analytics use the server's copy.
			gameId = gameInfo.id;
			gameName = gameInfo.name;

			gameUrl = gameInfo.url;

			// Float.parseFloat throws NumberFormatException on non-numeric rating text, which
			// would end this method before any view is filled.
			float score = Float.parseFloat(this.gameInfo.rating);

			this.titleView.setText(gameName);

			// rating star
			this.ratingBar = (RatingBar) findViewById(R.id.game_detail_rate_bar);
			// The rating is on a ten-point scale and is converted to the bar's star count: a
			// rating of 8 with 5 stars gives 8 * 5 / 10 = 4.0 stars.
			this.ratingBar.setRating((float) (score * this.ratingBar.getNumStars() / 10.0));
			this.ratingBar.setOnTouchListener(new RatingDialogTouchListener(this));

			this.languageView = (TextView) findViewById(R.id.status_info_text_tv);
			this.languageView.setText("语言：" + gameInfo.language);

			this.typeView = (TextView) findViewById(R.id.types_info_text_tv);
			this.typeView.setText("类型：" + gameInfo.type);

			this.downloadCountView = (TextView) findViewById(R.id.downnums_info_text_tv);
			this.downloadCountView.setText("下载：" + gameInfo.downloadCount + "次");

			this.platformView = (TextView) findViewById(R.id.platform_info_text_tv);
			// emuType is used directly as an array index, so a value outside EMU_NAMES throws
			// ArrayIndexOutOfBoundsException.
			this.platformView.setText("平台：" + GameTaskInfo.EMU_NAMES[gameInfo.emuType]);

			this.sizeView = (TextView) findViewById(R.id.game_detail_size_txt);

			final CacheImageView gameImage = (CacheImageView) findViewById(R.id.game_detail_img);
			gameImage.loadImage(gameInfo.imageUrl, 0);

			this.descriptionView = (TextView) findViewById(R.id.game_detail_info_content);
			// The description starts collapsed at four lines.
			this.descriptionView.setMaxLines(4);
			this.descriptionView.setText(gameInfo.description);

			this.favoriteView = (TextView) findViewById(R.id.favorite_btn);
			this.favoriteView.setBackgroundResource(R.drawable.store_favorite_selector);
			this.favoriteView.setOnClickListener(new ToggleDescriptionListener(this));

			// 初始化按钮状态
			this.downloadLayout = (LinearLayout) findViewById(R.id.download_ll);
			this.downloadingLayout = (LinearLayout) findViewById(R.id.download_ing_ll);
			this.installedLayout = (LinearLayout) findViewById(R.id.game_download_installed_ll);

			this.pauseButton = (ImageButton) findViewById(R.id.game_detail_pause_btn);
			this.cancelButton = (ImageButton) findViewById(R.id.game_detail_cancel_btn);
			this.deleteButton = (ImageButton) findViewById(R.id.game_detail_uninstall_btn);
			this.progressText = (TextView) findViewById(R.id.game_detail_complete_txt);

			this.pauseButton.setOnClickListener(this);
			this.cancelButton.setOnClickListener(this);
			this.deleteButton.setOnClickListener(this);

			Button downloadButton = (Button) findViewById(R.id.game_detail_download_btn);
			downloadButton.setOnClickListener(this);

			Button playButton = (Button) findViewById(R.id.game_detail_play_btn);
			playButton.setOnClickListener(this);

			// 游戏下载进度条
			this.progressBar = (ProgressBar) findViewById(R.id.game_detail_complete_pb);

			int sizeKb = gameInfo.sizeKb;
			// Sizes up to 1000 KB are shown in kilobytes, larger ones in megabytes with one
			// decimal: 850 gives 850K, 2048 gives 2.0M, and 1010 gives 1.0M because the divisor is
			// 1024.
			if (sizeKb <= 1000) {
				this.sizeView.setText(new StringBuilder(String.valueOf(sizeKb)).append("K").toString());
			} else {
				this.sizeView.setText(String.format("%.1fM", sizeKb / 1024.0));
			}

			// The gallery gets an adapter only when there is at least one screenshot.
			if (this.gameInfo.screenshots.size() > 0) {
				this.screenshotAdapter = new ScreenshotAdapter(this, this, this.gameInfo.screenshots);
				this.screenshotGallery.setAdapter(this.screenshotAdapter);
				this.screenshotGallery.setSelection(0);
			}

			showTaskState();
		}
	}

	/**
	 * Shows the state of the game's download; also once the download service is ready, when the page asked before
	 * (a page that Android made anew in a new process asks before the service is bound).
	 */
	final void showTaskState() {
		// An existing file for the package gives state 4 (its task is the one the delete
		// button removes); otherwise a matching task decides the state from its progress
		// code, and no task gives state 1.
		this.taskId = downloadHelper.getTaskIdByFileName(gameInfo.pkgName);
		if (downloadHelper.fileExists(gameInfo.pkgName)) {
			this.viewState = 4;
		} else {
			if (0 != taskId) {
				// Codes 0, 1 and 6 give state 2; code 2 gives state 3 (with its progress when
				// the file size is known); a download done whose file is gone from the card (code
				// 3) or failed (code 4) is offered again with state 1; any other code leaves
				// viewState unchanged.
				switch (downloadHelper.getTaskState(taskId)) {
				case 0:
				case 1:
				case 6:
					viewState = 2;
					TaskInfo info = downloadHelper.getTaskInfo(taskId);
					if (null != info && info.fileSize > 0) {
						// Progress is kept in tenths of a percent, and the long literal keeps
						// the product in 64-bit arithmetic: 512 of 2048 gives 250 and the text
						// 25.0%.
						int progress = (int) (1000L * info.downloadedSize / info.fileSize);
						progressText.setText(String.format("%.1f%%", progress / 10.0));
						this.progressBar.setProgress(progress);
					}
					break;
				case 2:
					info = downloadHelper.getTaskInfo(taskId);
					if (info.fileSize > 0) {
						int progress = (int) (1000L * info.downloadedSize / info.fileSize);
						progressText.setText(String.format("%.1f%%", progress / 10.0));
						this.progressBar.setProgress(progress);
					}
					viewState = 3;
					break;
				case 3:
				case 4:
					viewState = 1;
					break;
				default:
					break;
				}
			} else {
				viewState = 1;
			}
		}
		// Runs for every non-null result, so it also starts or stops the helper's downloads
		// according to the chosen state.
		updateViewState();
	}

	@Override
	public final void onError(Throwable error) {
		// On failure only a log line is written, and the page keeps the title from the intent.
		AppUtils.logInfo("onFailure");
	}

	@Override
	public void onClick(View v) {
		TaskInfo task = null;
		Map<String, String> eventData;

		switch (v.getId()) {
		// 取消游戏
		case R.id.game_detail_cancel_btn:
			if (taskId != 0 && downloadHelper != null) {
				downloadHelper.removeTask(taskId);
			}
			break;

		case R.id.game_detail_uninstall_btn:
			if (taskId != 0 && downloadHelper != null) {
				final DialogBuilder builder = new DialogBuilder(this);
				builder.title = "删除确认";
				builder.message = "您确定删除'" + gameName + "'游戏？";
				builder.setNegativeButton("取消", new CancelDialogListener(this)).setPositiveButton("确定", new ConfirmActionListener(this)).show();
			}
			break;

		case R.id.game_detail_pause_btn:
			// The pause button is visible in state 3, and clicking it calls resumeTask on the
			// helper.
			if (taskId != 0 && downloadHelper != null) {
				downloadHelper.resumeTask(taskId);
			}
			break;

		// 下载游戏
		case R.id.game_detail_download_btn:
			// gameUrl is set only by onResult, so nothing happens until the detail has loaded.
			if (gameUrl != null) {
				// For emulator type 1, ensureEmulatorInstalled is called first; the task is queued
				// right after, whatever that call does.
				if (gameInfo.emuType == 1) {
					EmulatorManager.ensureEmulatorInstalled(this, true);
				}

				task = new TaskInfo();
				task.url = gameUrl;
				// This local gameInfo shadows the field, so the lines below reach the field
				// through this.gameInfo.
				GameTaskInfo gameInfo = new GameTaskInfo();
				gameInfo.mGameID = gameId;
				gameInfo.mGameName = gameName;
				gameInfo.mImageUrl = this.gameInfo.imageUrl;
				gameInfo.mRating = Float.parseFloat(this.gameInfo.rating);
				gameInfo.mNumOfButton = this.gameInfo.numOfButton;
				gameInfo.mBplusX = this.gameInfo.bplusX;
				gameInfo.mGameSmuType = this.gameInfo.emuType;
				task.extra = gameInfo;
				task.priority = 0;
				// The file name is the package name, which fileExists, getTaskIdByFileName and
				// isCurrentGameTask all match against.
				task.mFileName = this.gameInfo.pkgName;

				// A failed download's task, or a done one whose file is gone, stays in the engine
				// under this file name: it goes first (the delete runs before the add), so the game
				// downloads again.
				int failedTaskId = downloadHelper.getTaskIdByFileName(this.gameInfo.pkgName);
				if (failedTaskId != 0) {
					downloadHelper.removeTask(failedTaskId);
				}
				this.downloadHelper.startDownload(task);

				// The analytics event is sent after the task has been handed to the helper.
				eventData = new HashMap<String, String>();
				eventData.put("gameid", String.valueOf(gameId));
				eventData.put("gamename", gameName);
				MobclickAgent.onEvent(this, "game_download", eventData);
			}
			break;

		// 安装完成
		case R.id.game_detail_play_btn: {
			// gameInfo is non-null here, because the play button only gets this listener inside
			// onResult after a non-null result.
			GameDetailInfo detail = this.gameInfo;
			GameTaskInfo playInfo = new GameTaskInfo();
			playInfo.mPkgName = detail.pkgName;
			playInfo.mGameSmuType = detail.emuType;
			playInfo.mNumOfButton = detail.numOfButton;
			playInfo.mBplusX = detail.bplusX;
			playInfo.mGameID = detail.id;
			playInfo.mGameName = detail.name;
			playInfo.mImageUrl = detail.imageUrl;
			playInfo.mRating = Float.parseFloat(detail.rating);
			EmulatorManager.startGame(this, playInfo, "gamedetail");
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// The id extra is required; the name only fills the title until the server record arrives.
		gameId = intent.getStringExtra("id");
		gameName = intent.getStringExtra("name");

		ConfigUtils.applyFullscreen(this);
		setContentView(R.layout.game_detail_activity);

		HeaderBar headerBar = new HeaderBar(this);
		headerBar.titleView.setText(R.string.gamedetail);
		headerBar.showBackButton();

		this.titleView = (TextView) findViewById(R.id.game_detail_title);
		this.titleView.setText(gameName);

		// Without an id, the user sees an error toast and the activity finishes, and no request,
		// helper or gallery listener is set up.
		if (gameId != null) {
			GameDataLoader.requestParsed(null, ApiUrls.gameInfoUrl(gameId), this, new GameDetailParser());

			this.downloadHelper = DownloadHelper.getInstance(this.getApplicationContext());

			// Created here but registered with the helper in onResume, so it is attached again
			// each time the page returns to the foreground.
			this.downloadListener = new DownloadTaskListener(this);

			this.screenshotGallery = (Gallery) findViewById(R.id.game_list_screenshots_gal);
			this.screenshotGallery.setOnItemClickListener(new ScreenshotClickListener(this));
			this.screenshotGallery.setOnItemSelectedListener(new GalleryItemSelectedListener(this));

			this.searchCountView = (TextView) findViewById(R.id.resulet_search_result_count_tv);
			this.relatedGallery = (Gallery) findViewById(R.id.relatered_gallery);
			this.relatedGallery.setOnItemClickListener(new RelatedGameClickListener(this));
			this.relatedGallery.setOnItemSelectedListener(new RelatedGameSelectedListener(this));
		} else {
			Toast.makeText(ActivityGameDetail.this, "参数错误!", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Dialog id 1 is the rating dialog built on an inflated custom layout; other ids fall
		// through to the default handling.
		if (id == 1) {
			View contentView = LayoutInflater.from(this).inflate(R.layout.rating_dialog, null);

			DialogBuilder builder = new DialogBuilder(this);
			builder.title = "我来评星级";
			builder.iconResId = R.drawable.dialog_action_rating;
			return builder.setCustomView(contentView).setPositiveButton("评分", new RatingSubmitListener(this, contentView))
					.setNegativeButton("取消", new HideDialogListener(this)).create();
		}
		return super.onCreateDialog(id);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		if (this.downloadHelper != null) {
			this.downloadHelper.unregisterListener(this.downloadListener);
		}
		super.onDestroy();
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);

		// A managed dialog is reused on later showings, so the star bar is reset to zero each time
		// before it appears.
		if (id == 1) {
			RatingBar ratingBar = (RatingBar) dialog.findViewById(R.id.rating_dialog_rating_bar);
			ratingBar.setRating(0.0f);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		this.downloadHelper.setListener(this.downloadListener);
		// Another page may have stopped the progress updates meanwhile: this one's download still runs.
		if (2 == viewState) {
			downloadHelper.startProgressUpdates();
		}
	}

}
