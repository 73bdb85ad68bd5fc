/*
 * Lists recommended apps fetched from a server and lets each row's download button start, pause,
 * install or launch its app, with download tasks held by DownloadManager. loadApps either shows a
 * retry page when the network is down or requests the list with AppListCallback. Download state
 * changes reach onAppStateChanged, which only posts them to handler, built around AppCallback;
 * updateButton redraws a single button found through viewsById. The DownloadListener is attached
 * in onResume and removed in onPause, and both steps are skipped while installer is null.
 */
package cn.elreza.gamebox.ui.rec;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.elreza.lib.util.Utils;
import cn.elreza.game.download.DownloadListener;
import cn.elreza.game.download.DownloadManager;
import cn.elreza.game.download.DownloadTask;
import cn.elreza.gamebox.R;
import cn.elreza.gamebox.model.AppAccount;
import cn.elreza.gamebox.model.AppInfo;
import cn.elreza.gamebox.widget.RecommendTracker;
import cn.elreza.gamebox.widget.RefreshableListView;
import cn.elreza.gamebox.widget.StatusView;
import cn.elreza.lib.util.WeakHandler;
import cn.elreza.net.http.StartupHelper;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ActivityAppRecommend extends Activity implements View.OnClickListener, DownloadListener {
    ImageLoader imageLoader;
    DisplayImageOptions displayOptions;
    RelativeLayout loadingLayout;
    String tag = "ActivityAppRecommend";
    RefreshableListView listView;
    private View headerView = null;
    private View backButton = null;
    private TextView countView = null;
    private TextView titleView = null;
    List apps;
    AppAdapter adapter;
    /**
     * Maps an app id to its download button; updateButton and onClick cast the entry to TextView
     * and expect its tag to hold that app's AppInfo.
     */
    SparseArray viewsById;
    int refreshDelay = 2000;
    Handler handler;
    Handler mainHandler;
    Runnable refreshTask;
    cn.elreza.game.download.DownloadManager installer;
    /**
     * Field initializers run before the constructor body, so callback already exists when the
     * constructor wraps it in the WeakHandler.
     */
    private cn.elreza.lib.util.MessageCallback callback = new AppCallback(this);
    StatusView errorPage;

    public ActivityAppRecommend() {
        this.handler = new WeakHandler(this.callback);
        this.mainHandler = new Handler();
        this.refreshTask = new RefreshTask(this);
    }

    /**
     * Sets the bounds to the drawable's minimum size, because setCompoundDrawables only draws
     * drawables whose bounds are already set.
     */
    @SuppressLint(value={"Override"})
    private Drawable loadDrawable(int resId) {
        Drawable drawable = this.getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

    /**
     * Offline, the retry page is built only on the first call; while errorPage is non-null, later
     * offline calls change nothing. Online, the list request goes out through StartupHelper and
     * its result is handled by AppListCallback.
     */
    final void loadApps() {
        if (!Utils.isNetworkAvailable(this)) {
            if (this.errorPage == null) {
                this.errorPage = new StatusView(this);
                this.loadingLayout.setVisibility(8);
                this.errorPage.show();
                this.errorPage.retryButton.setOnClickListener(new AppRetryClickListener(this));
            }
        } else {
            StartupHelper.request(this, AppAccount.getAppListUrl(), new AppListCallback(this), false);
        }
    }

    /**
     * The APK is looked up from the app id and task; with no file the user only gets an error
     * toast, otherwise the system is asked to view the file with the package-archive MIME type,
     * which opens the installer.
     */
    private void installApk(int appid, DownloadTask task) {
        if (DownloadManager.getApkFile(appid, task) != null) {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.addFlags(268435456);
            intent.setDataAndType(Uri.fromFile(DownloadManager.getApkFile(appid, task)), "application/vnd.android.package-archive");
            this.startActivity(intent);
        } else {
            Toast.makeText(this, this.getString(R.string.app_error_cannot_find_apk), 1).show();
        }
    }

    /**
     * Only hands the change to handler as a message, with the app id in arg1 and the AppInfo in
     * obj, so the button work runs through handler rather than inside the download callback.
     */
    @Override
    public final void onAppStateChanged(int appid, AppInfo appinfo) {
        this.handler.obtainMessage(600, appid, 0, appinfo).sendToTarget();
    }

    /**
     * Leaves the button alone unless a button is registered for the app id, its tagged AppInfo has
     * the same id and the installer has a task. A complete download with state 1 switches to the
     * install label and starts installApk at once; otherwise the label shows task.percent, with
     * the pause icon while running and the download icon when stopped. For example, a running task
     * at 45 percent shows 45% with the pause icon.
     */
    protected final void updateButton(AppInfo missionApp, int state) {
        if (missionApp != null) {
            TextView downloadBtn = (TextView)this.viewsById.get(missionApp.id);
            AppInfo mApp = downloadBtn != null ? (AppInfo)downloadBtn.getTag() : null;
            if (mApp != null) {
                DownloadTask task = this.installer.getTask(missionApp);
                if (mApp.id == missionApp.id && downloadBtn != null && task != null) {
                    // A complete byte count with any state other than 1 falls through to the
                    // running and stopped branches.
                    if (task.progressInfo.current == task.progressInfo.total && state == 1) {
                        if (task != null) {
                            downloadBtn.setText("\u5b89\u88c5");
                            downloadBtn.setCompoundDrawables(null, this.loadDrawable(R.drawable.bg_app_install_normal), null, null);
                            this.installApk(missionApp.id, task);
                        }
                    } else if (task.isRunning()) {
                        if (task != null) {
                            downloadBtn.setText(String.valueOf(task.percent) + "%");
                            downloadBtn.setCompoundDrawables(null, this.loadDrawable(R.drawable.bg_app_pause_normal), null, null);
                        }
                    } else if (!task.isRunning() && task != null) {
                        downloadBtn.setText(String.valueOf(task.percent) + "%");
                        downloadBtn.setCompoundDrawables(null, this.loadDrawable(R.drawable.bg_app_download_normal), null, null);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Opens the detail page only when detailUrl has non-blank text, passing both the
            // address and the AppInfo.
            case R.id.header_info: {
                AppInfo item = (AppInfo)view.getTag();
                if (item.detailUrl == null || item.detailUrl.trim().length() <= 0) break;
                Intent it = new Intent(this, ActivityAppDetail.class);
                it.putExtra("appurl", item.detailUrl);
                it.putExtra("appinfo", item);
                this.startActivity(it);
                break;
            }
            case R.id.top_return: {
                this.finish();
                break;
            }
            case R.id.downloadbtn: {
                AppInfo appinfo = (AppInfo)view.getTag();
                DownloadTask task = this.installer.getTask(appinfo);
                TextView downloadBtn = (TextView)this.viewsById.get(appinfo.id);
                // An installed package is launched rather than downloaded again, before any task
                // state is checked.
                if (DownloadManager.isInstalled(this, appinfo.packageName)) {
                    this.startActivity(this.getPackageManager().getLaunchIntentForPackage(appinfo.packageName));
                    break;
                }
                if (task != null) {
                    // Installs only when the task is finished and every byte has arrived.
                    if (task.isFinished() && task.progressInfo.current == task.progressInfo.total) {
                        this.installApk(appinfo.id, task);
                        break;
                    }
                    // A stopped task is restarted and the button switches to the pause icon; a
                    // running one is toggled by the installer and gets the download icon.
                    if (!task.isRunning()) {
                        task.start();
                        if (task != null) {
                            downloadBtn.setText(String.valueOf(task.percent) + "%");
                            downloadBtn.setCompoundDrawables(null, this.loadDrawable(R.drawable.bg_app_pause_normal), null, null);
                        }
                        break;
                    }
                    this.installer.toggleDownload(appinfo, this);
                    if (task != null) {
                        downloadBtn.setText(String.valueOf(task.percent) + "%");
                        downloadBtn.setCompoundDrawables(null, this.loadDrawable(R.drawable.bg_app_download_normal), null, null);
                    }
                    break;
                }
                // With no task yet, the installer is asked to toggle the download, and the label
                // is not changed here because task was read before the toggle and is null.
                this.installer.toggleDownload(appinfo, this);
                if (task == null) break;
                downloadBtn.setText(String.valueOf(task.percent) + "%");
                downloadBtn.setCompoundDrawables(null, this.loadDrawable(R.drawable.bg_app_download_normal), null, null);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_app_views);
        this.listView = (RefreshableListView)this.findViewById(R.id.listview);
        this.loadingLayout = (RelativeLayout)this.findViewById(R.id.loading);
        this.apps = new ArrayList();
        this.adapter = new AppAdapter(this, this);
        new RecommendTracker(this);
        // loadApps runs before the header views are found, but loadingLayout must already be
        // assigned because the offline branch hides it.
        this.loadApps();
        this.headerView = this.findViewById(R.id.header_title);
        this.backButton = this.findViewById(R.id.top_return);
        this.titleView = (TextView)this.findViewById(R.id.top_title);
        this.countView = (TextView)this.findViewById(R.id.top_qqtext);
        this.titleView.setText(R.string.my_recommend_apps);
        ((LinearLayout)this.findViewById(R.id.top_rightlayout)).setVisibility(8);
        this.backButton.setOnClickListener(this);
        this.imageLoader = ImageLoader.getInstance();
        // Shows a placeholder while loading, clears reused views first, decodes with RGB_565 to
        // halve memory per pixel against ARGB_8888, and caches both in memory and on disk.
        this.displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.home_default).resetViewBeforeLoading(true).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisk(true).build();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops any pending refreshTask from handler so nothing refreshes while paused, then
        // detaches the download listener.
        this.handler.removeCallbacks(this.refreshTask);
        MobclickAgent.onPause(this);
        if (this.installer != null) {
            this.installer.removeListener();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        if (this.installer != null) {
            this.installer.setListener((DownloadListener)this);
        }
    }
}
