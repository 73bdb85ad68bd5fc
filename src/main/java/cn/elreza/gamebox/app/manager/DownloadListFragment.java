/*
 * Lists every download task and lets the user start, stop or delete one. Setup spans three
 * lifecycle steps. onCreate builds the image options, and onCreateView inflates the list and guide
 * views. onActivityCreated gets the DownloadHelper and attaches the adapter, refresh callback and
 * row-click listener, so it relies on listView already existing. The task listener is registered
 * in onResume only while this fragment is the visible tab, and is removed in onDestroy. Row and
 * popup buttons carry their TaskInfo as a view tag, and onClick dispatches on the view id.
 */
package cn.elreza.gamebox.app.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.elreza.game.util.ConfigUtils;
import cn.elreza.gamebox.DownloadHelper;
import cn.elreza.gamebox.DownloadListener2;
import cn.elreza.gamebox.R;
import cn.elreza.gamebox.data.GameTaskInfo;
import cn.elreza.gamebox.widget.DialogBuilder;
import cn.elreza.gamebox.widget.RefreshableListView;
import cn.elreza.lib.de.TaskInfo;
import cn.elreza.lib.util.Utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏下载列表界面，用于显示所有下载的任务
 */
public class DownloadListFragment extends Fragment implements View.OnClickListener {
    
    private static final String TAG = DownloadListFragment.class.getSimpleName();

    private DownloadListener2 listener;

    DownloadHelper downloadHelper;
    RefreshableListView listView = null;
    RelativeLayout guideLayout;
    /**
     * Holds TaskInfo entries; DownloadItemClickListener reads from it by list position minus one.
     */
    List taskList = new ArrayList();
    TaskListAdapter adapter;

    DisplayImageOptions imageOptions;
    ImageLoader imageLoader;

    /**
     * Created by DownloadItemClickListener on the first row tap; null until then.
     */
    PopupWindow popupWindow;
    TextView dismissButton;
    TextView deleteButton;
    TextView infoButton;

    /**
     * Returns true only when a popup existed and was showing. ActivityGameMyanager's back-key
     * handling uses this to report whether the key was consumed.
     */
    public final boolean dismissPopup() {
        boolean dismissed = false;
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            dismissed = true;
        }
        return dismissed;
    }

    /**
     * Built at field initialisation, so the listener holds this fragment before any lifecycle
     * method runs.
     */
    private AdapterView.OnItemClickListener itemClickListener = new DownloadItemClickListener(this);

    /**
     * 初始化下载监听与任务列表
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        downloadHelper = DownloadHelper.getInstance(getActivity().getApplicationContext());

        listener = new TaskUpdateListener(this);

        listView.setOnItemClickListener(itemClickListener);

        adapter = new TaskListAdapter(this, getActivity());
        listView.setAdapter(adapter);
        listView.setonRefreshListener(new RefreshCallback(this));
    }

    /**
     * 相关逻辑处理
     */
    @Override
    public void onClick(View v) {
        // Views without a TaskInfo tag are ignored.
        TaskInfo task = (TaskInfo) v.getTag();
        if (task != null) {
            switch (v.getId()) {
            // 开始下载 (the button a paused row shows)
            case R.id.btnpause:
                if (getActivity() != null) {
                    // 根据当前网络状态与用户配置判断是否开始下载游戏
                    int netType = Utils.getNetworkType(getActivity());
                    // A negative network type is treated as no connection. When the wifi-only
                    // setting is on, a mobile connection also blocks the start.
                    if (netType < 0) {
                        Toast.makeText(getActivity(), "你现在处于无网络状态，无法下载游戏", Toast.LENGTH_LONG).show();
                    } else if (ConfigUtils.isWifiOnly() && netType == ConnectivityManager.TYPE_MOBILE) {
                        // 显示非wifi提示
                        Toast.makeText(getActivity(), "您已设置只在WIFI网络中下载游戏!", Toast.LENGTH_LONG).show();
                    } else {
                        downloadHelper.startTask(task.mTaskId);
                    }
                }
                break;

            // 停止下载 (the button a waiting or running row shows)
            case R.id.btnstart:
                downloadHelper.stopTask(task.mTaskId);
                break;

            // 关闭弹窗
            case R.id.popup_dismiss:
                // The popup buttons are created together with popupWindow in
                // DownloadItemClickListener, so popupWindow is set whenever they are clicked.
                popupWindow.dismiss();
                break;

            // 删除游戏
            case R.id.popup_delete:
                popupWindow.dismiss();
                // The task's extra is cast to GameTaskInfo, and its game name goes into the
                // confirmation message.
                GameTaskInfo gamePackInfo = (GameTaskInfo) task.extra;
                DialogBuilder dialogBuilder = new DialogBuilder(getActivity());
                dialogBuilder.iconResId = R.drawable.ic_tips_alert;
                dialogBuilder.title = "删除确认";
                dialogBuilder.message = "您确定删除'" + gamePackInfo.mGameName + "'游戏？";
                // Cancel just closes the dialog; OK hands the task to CancelTaskClickListener.
                dialogBuilder.setNegativeButton(android.R.string.cancel,
                                                new DismissClickListener(this))
                             .setPositiveButton(android.R.string.ok,
                                                new CancelTaskClickListener(this, task)).show().setCanceledOnTouchOutside(true);
                break;

            default:
                break;
            }
        }
    }

    /**
     * 创建图片加载的配置
     * 
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ImageLoader is a shared singleton. These options show the default game icon while
        // loading and decode RGB_565 bitmaps scaled down by a whole-number factor. The images are
        // cached both in memory and on disk.
        imageLoader = ImageLoader.getInstance();
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(R.drawable.default_game_icon);
        builder.resetViewBeforeLoading(true);
        DisplayImageOptions.Builder configuredBuilder = builder.bitmapConfig(Bitmap.Config.RGB_565);
        configuredBuilder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
        configuredBuilder.cacheInMemory(true);
        configuredBuilder.cacheOnDisk(true);
        configuredBuilder.displayer(new SimpleBitmapDisplayer());
        imageOptions = configuredBuilder.build();
    }

    /**
     * 初始化布局，与控件。显示引导文字
     * 
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return View
     */
    @Override
    public View onCreateView(
                             LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_task_list, container, false);

        guideLayout = (RelativeLayout) view.findViewById(R.id.guide_layout);
        listView = (RefreshableListView) view.findViewById(R.id.task_list_view);

        TextView mainLaunch = (TextView) view.findViewById(R.id.main_launch);

        // The guide text comes from an HTML string resource and is made clickable with its own
        // listener.
        mainLaunch.setText(Html.fromHtml(getResources().getString(R.string.downloadguide)));
        mainLaunch.setClickable(true);
        mainLaunch.setFocusable(true);

        mainLaunch.setOnClickListener(new MainLaunchClickListener(this));

        return view;
    }

    /**
     * 恢复时注册下载监听并处理引导。
     * 引导是否显示记录在SharedPreferences中，只显示一次
     */
    @Override
    public void onResume() {
        super.onResume();

        // Only the visible tab registers. GamePageChangeListener sets this hint and calls onResume
        // when the page changes.
        if (getUserVisibleHint()) {
            downloadHelper.registerListener(listener);
        }

        // 初始化引导
        if (!downloadHelper.getTasks().isEmpty()) {
            // The guide appears only when tasks exist, and only the first time. The stored flag
            // defaults to true, so the first resume with tasks keeps the guide visible with a
            // tap-to-hide listener. The flag is then written false, so every later resume sets the
            // guide GONE. With no activity attached, the guide just stays visible.
            guideLayout.setVisibility(View.VISIBLE);

            if (getActivity() != null) {
                SharedPreferences sharedPreferences = getActivity()
                    .getSharedPreferences("downloadguide", Context.MODE_PRIVATE);

                if (sharedPreferences.getBoolean("downloadguide", true)) {
                    guideLayout.setOnClickListener(new HideViewClickListener(this));
                } else {
                    guideLayout.setVisibility(View.GONE);
                }

                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("downloadguide", false);
                editor.commit();
            }
        }
    }

    @Override
    public void onDestroy() {
        // downloadHelper is only set in onActivityCreated, so it is null if the fragment is
        // destroyed before that.
        if (downloadHelper != null) {
            downloadHelper.unregisterListener(listener);
        }
        super.onDestroy();
    }
}
