/*
 * Shows the detail page for one app and drives its download and install actions. onCreate reads
 * the "appurl" and "appinfo" intent extras, wires the buttons and starts a request whose parsed
 * AppDetail arrives in onSuccess, which fills the views and shows one of four action panels chosen
 * from install and download state. Button clicks go to GameManager, to the GameDownloader fetched
 * for appInfo in onCreate, or to system intents. Download state changes reach onAppStateChanged
 * while the activity is resumed and are posted to a handler whose DetailMessageCallback handles
 * them.
 */
package cn.elreza.gamebox.ui.rec;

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

import cn.elreza.game.manager.AppStateListener;
import cn.elreza.game.manager.GameDownloader;
import cn.elreza.game.manager.GameManager;
import cn.elreza.gamebox.R;
import cn.elreza.gamebox.model.AppDetail;
import cn.elreza.gamebox.model.AppInfo;
import cn.elreza.gamebox.parser.AppDetailParser;
import cn.elreza.gamebox.widget.ConfirmDialog;
import cn.elreza.ko.gm.model.GameInfo;
import cn.elreza.lib.util.WeakHandler;
import cn.elreza.lib.util.MessageCallback;
import cn.elreza.net.http.RequestCallback;
import cn.elreza.net.http.StartupHelper;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

public class ActivityAppDetail extends Activity implements View.OnClickListener, RequestCallback, AppStateListener {

    ImageLoader imageLoader;
    DisplayImageOptions displayOptions;
    private String appUrl;
    ProgressBar progressBar;
    /**
     * Four action panels: installedLayout holds the button that starts a download,
     * downloadingLayout shows progress with pause and cancel, openLayout launches the app and
     * installLayout installs a finished APK. Each branch of onSuccess makes exactly one of them
     * visible.
     */
    LinearLayout installedLayout, downloadingLayout, openLayout, installLayout;
    private GameInfo gameInfo;
    private ImageButton moreButton;
    /**
     * onSuccess shows only one of the two: pauseButton appears while paused and resumes through
     * gameManager.download, and cancelButton appears while running and pauses the downloader.
     */
    ImageButton pauseButton, cancelButton;
    private Gallery gallery;
    ScreenshotAdapter adapter2;
    private RelativeLayout loadingLayout;
    private LinearLayout contentLayout;
    private TextView titleText, adapter, sizeText, nameText;
    TextView progressText;
    private ImageView iconView;
    GameManager gameManager;
    /**
     * Looked up once in onCreate and may be null; onSuccess then shows installedLayout.
     */
    GameDownloader gameDownloader;
    AppInfo appInfo;

    private Button installButton;

    @Override
    public final void onAppStateChanged(int state, AppInfo appInfo) {
        // Message what 600 carries the state in arg1 and the AppInfo in obj; posting it lets
        // DetailMessageCallback handle it on the handler's thread rather than the caller's.
        handler.obtainMessage(600, state, 0, appInfo).sendToTarget();
    }

    /**
     * Must be declared before handler: field initialisers run in order, and handler would
     * otherwise be built with a null callback.
     */
    private MessageCallback callback = new DetailMessageCallback(this);

    private Handler handler = new WeakHandler(callback);

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // appInfo comes from an optional intent extra, so listening is skipped without it; onPause
        // removes the listener again.
        if (gameManager != null && appInfo != null) {
            gameManager.addListener(appInfo, this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vsg_app_detail_installed_button:
                if (null != appInfo) {
                    // Starts the download for appInfo, passing this activity to the manager.
                    gameManager.download(appInfo, ActivityAppDetail.this);
                }
                break;
            case R.id.vsg_app_detail_open_button:
                if (null != appInfo) {
                    Intent intent = this.getPackageManager().getLaunchIntentForPackage(appInfo.packageName);
                    startActivity(intent);
                }
                break;
            // Installs only when the downloader reports finished and its downloaded count equals
            // total. The APK is handed to the system installer as a new task with the
            // package-archive MIME type, and a failure toast shows when GameManager returns no
            // file.
            case R.id.vsg_app_detail_install_intall_button:
                //是否下载完成，在调用安装
                if (gameDownloader.isFinished() && gameDownloader.state.downloaded == gameDownloader.state.total
                        && null != gameDownloader && null != appInfo) {
                    if (GameManager.getApkFile(appInfo.id, gameDownloader) != null) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setDataAndType(Uri.fromFile(GameManager.getApkFile(appInfo.id, gameDownloader)),
                                "application/vnd.android.package-archive");
                        startActivity(intent);
                    } else {
                        Toast.makeText(this, getString(R.string.vsg_tips_download_failure), Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case R.id.vsg_app_detail_pause_image_button:
                gameManager.download(appInfo, this);
                break;
            case R.id.vsg_app_detail_cancel_image_button:
                gameDownloader.pause();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        if (gameManager != null) {
            // Pairs with onResume so state changes stop arriving while paused.
            gameManager.removeListener();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_detail);
        // Without "appurl" no detail request runs and onSuccess never fills the page.
        appUrl = getIntent().getStringExtra("appurl");
        appInfo = (AppInfo) getIntent().getSerializableExtra("appinfo");
        gallery = (Gallery) findViewById(R.id.vsg_app_detail_gallery);
        nameText = (TextView) findViewById(R.id.vsg_app_detail_title_name_text_view);
        titleText = (TextView) findViewById(R.id.vsg_app_detail_app_title_text_view);
        adapter = (TextView) findViewById(R.id.vsg_app_detail_app_adapter_text_view);
        sizeText = (TextView) findViewById(R.id.vsg_app_detail_app_size_text_view);
        iconView = (ImageView) findViewById(R.id.vsg_app_detail_app_icon_image_view);
        loadingLayout = (RelativeLayout) findViewById(R.id.vsg_app_detail_loading_layout);
        contentLayout = (LinearLayout) findViewById(R.id.vsg_app_detail_content_layout);
        installedLayout = (LinearLayout) findViewById(R.id.vsg_app_detail_installed_layout);
        downloadingLayout = (LinearLayout) findViewById(R.id.vsg_app_detail_downloading_layout);
        openLayout = (LinearLayout) findViewById(R.id.vsg_app_detail_open_layout);
        pauseButton = (ImageButton) findViewById(R.id.vsg_app_detail_pause_image_button);
        cancelButton = (ImageButton) findViewById(R.id.vsg_app_detail_cancel_image_button);
        progressText = (TextView) findViewById(R.id.vsg_app_detail_downloading_progress_text_view);
        progressBar = (ProgressBar) findViewById(R.id.vsg_app_detail_downloading_progress_bar);
        installLayout = (LinearLayout) findViewById(R.id.vsg_app_detail_install_layout);
        installButton = (Button) findViewById(R.id.vsg_app_detail_install_intall_button);

        Button installedButton = (Button) findViewById(R.id.vsg_app_detail_installed_button);
        installedButton.setOnClickListener(this);
        Button openButton = (Button) findViewById(R.id.vsg_app_detail_open_button);
        openButton.setOnClickListener(this);

        installButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        if (null != appUrl) {
            // The response is parsed by AppDetailParser and delivered to onSuccess or onFailure on
            // this activity.
            StartupHelper.request(null, appUrl, this, new AppDetailParser());
        }
        gameManager = GameManager.getInstance(this.getApplicationContext());
        imageLoader = ImageLoader.getInstance();
        // Icon options: view cleared before each load, RGB_565 bitmaps, memory cache only.
        displayOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).build();

        gallery.setOnItemClickListener(new GalleryItemClickListener(this));
        // 设置一个itemSelected事件
        gallery.setOnItemSelectedListener(new GalleryItemSelectedListener(this));
        gameDownloader = gameManager.getDownloader(appInfo);
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.titleText.setVisibility(View.GONE);
        dialog.messageText.setText(R.string.vsg_confirm_dialog_uninstall_msg);
        dialog.confirmButton.setOnClickListener(new UninstallClickListener(this));
    }

    @Override
    public void onSuccess(int paramInt, Object content) {
        // Copies the parsed fields into a fresh GameInfo, replacing any earlier one; screenshots
        // are copied one by one into a String array, each element cast to String.
        AppDetail response = (AppDetail) content;
        gameInfo = new GameInfo();
        gameInfo.setName(response.name);
        gameInfo.setIconUrl(response.iconUrl);
        gameInfo.setTitle(response.title);
        gameInfo.setSize((long) response.size);
        gameInfo.setAdapterInfo(response.adapterInfo);
        gameInfo.setVersion(response.version);
        gameInfo.setRating(response.rating);
        gameInfo.setPackageName(response.packageName);
        String[] paths = new String[response.screenshots.size()];
        for (int i = 0; i < response.screenshots.size(); i++) {
            paths[i] = (String) (response.screenshots.get(i));
        }
        gameInfo.setScreenshots(paths);

        if(gameInfo!=null){
            loadingLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            Button installedButton = (Button) findViewById(R.id.vsg_app_detail_installed_button);
            installedButton.setOnClickListener(this);
            Button openButton = (Button) findViewById(R.id.vsg_app_detail_open_button);
            openButton.setOnClickListener(this);
            imageLoader.displayImage(gameInfo.getIconUrl(), iconView, displayOptions);
            titleText.setText(gameInfo.getTitle());
            nameText.setText(gameInfo.getName());
            // Size labels: up to 1000 bytes as bytes, up to 1024000 as kilobytes, above that as
            // megabytes, with one decimal. 1500 gives 1500 / 1024.0 = 1.46, shown as 1.5K; 5000000
            // gives 5000000 / 1024 = 4882 by long division, then 4882 / 1024.0 = 4.77, shown as
            // 4.8M. String.format uses the default locale, so the separator may be a comma.
            if (gameInfo.getSize() <=1000) {
                sizeText.setText(gameInfo.getSize() + "B");
            }else if(gameInfo.getSize()<=1024000){
                sizeText.setText(String.format("%.1f", gameInfo.getSize() / 1024.0) + "K");
            } else {
                sizeText.setText(String.format("%.1f", gameInfo.getSize() / 1024 / 1024.0) + "M");
            }

            adapter.setText(getString(R.string.vsg_app_detail_adapter_id) + gameInfo.getAdapterInfo());
            // The gallery gets an adapter only when there is at least one screenshot; with none it
            // keeps whatever adapter it had.
            if (gameInfo.getScreenshots().length > 0) {
                adapter2 = new ScreenshotAdapter(this, this, gameInfo.getScreenshots());
                gallery.setAdapter(adapter2);
            }
            // Installation is checked with appInfo.packageName from the intent, not the package
            // name in the response, so appInfo must be set here.
            if (GameManager.isInstalled(this, appInfo.packageName)) {
                //安装完成
                installedLayout.setVisibility(View.GONE);
                downloadingLayout.setVisibility(View.GONE);
                openLayout.setVisibility(View.VISIBLE);
                installLayout.setVisibility(View.GONE);
            } else {
                // With no downloader the app counts as not downloaded, and installedLayout, whose
                // button starts the download, is shown.
                if (null != gameDownloader) {
                    // A download whose downloaded count equals total counts as ready to install,
                    // ahead of any pause state.
                    if (gameDownloader.state.downloaded == gameDownloader.state.total) {
                        installedLayout.setVisibility(View.GONE);
                        downloadingLayout.setVisibility(View.GONE);
                        openLayout.setVisibility(View.GONE);
                        installLayout.setVisibility(View.VISIBLE);
                    }else {
                        // Both progress views read the downloader's percent and progress as they
                        // stand now; later changes are posted through onAppStateChanged.
                        if (gameDownloader.isPaused()) {
                            installedLayout.setVisibility(View.GONE);
                            downloadingLayout.setVisibility(View.VISIBLE);
                            openLayout.setVisibility(View.GONE);
                            pauseButton.setVisibility(View.VISIBLE);
                            cancelButton.setVisibility(View.INVISIBLE);
                            installLayout.setVisibility(View.GONE);
                            progressText.setText(gameDownloader.percent + "%");
                            progressBar.setProgress(gameDownloader.progress);

                        } else {
                            installedLayout.setVisibility(View.GONE);
                            downloadingLayout.setVisibility(View.VISIBLE);
                            openLayout.setVisibility(View.GONE);
                            pauseButton.setVisibility(View.INVISIBLE);
                            cancelButton.setVisibility(View.VISIBLE);
                            installLayout.setVisibility(View.GONE);
                            progressText.setText(gameDownloader.percent + "%");
                            progressBar.setProgress(gameDownloader.progress);
                        }
                    }
                } else {
                    //安装状态
                    installedLayout.setVisibility(View.VISIBLE);
                    downloadingLayout.setVisibility(View.GONE);
                    openLayout.setVisibility(View.GONE);
                    installLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onFailure(Throwable paramThrowable, Object paramObject) {
        // Only a toast is shown; the panels are left as they are and the request is not retried.
        Toast.makeText(this, "Soory,详情加载失败！", Toast.LENGTH_LONG).show();
    }

}
