/*
 * Backs the "more" page: onCreate keeps the host activity as context, onCreateView inflates the
 * layout and finds its buttons, and onActivityCreated, which runs after both, starts the cached
 * app-list load and routes every button to onClick. onClick dispatches on the view id to open a
 * screen, start an update check or feedback, or end the whole app. The recommend button's
 * visibility is set from outside by DataLoadCallback once the load answers, so it depends on that
 * reply rather than on this class.
 */
package cn.elreza.gamebox.app.manager;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.elreza.gamebox.R;
import cn.elreza.gamebox.app.ActivityAbout;
import cn.elreza.gamebox.app.ActivitySetting;
import cn.elreza.gamebox.app.rec.ActivityAppRecommend;
import cn.elreza.gamebox.data.cache.AppListLoader;
import cn.elreza.gamebox.data.cache.ServerUrls;
import cn.elreza.gamebox.callback.UpdateChecker;

import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.UMFeedbackService;

import java.util.List;

/**
 * 更多页面
 */
public final class MoreFragment extends Fragment implements View.OnClickListener {

    /**
     * Package-private so that DataLoadCallback can show or hide it; until the load replies it
     * keeps the visibility the layout gives it.
     */
    View recommendButton;
    /**
     * Set in onCreate, before onCreateView uses it to inflate, and used for every intent that
     * onClick starts.
     */
    private Context context;
    private View rootView;
    private View updateButton;
    private View aboutButton;
    private View feedbackButton;
    private View settingButton;
    private View exitButton;
    private View emuButton;
    private View statementButton;
    private View helpButton;

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (this.getActivity() != null) {
            // Skipped while detached; the callback's answer decides whether the recommend button
            // shows.
            AppListLoader.loadAppListCached(this.getActivity(), ServerUrls.getAppListUrl(), new DataLoadCallback(this));
        }
        // Listeners are attached here rather than in onCreateView, so every button field must
        // already be filled by onCreateView; a button id missing from the layout leaves a null
        // field and fails at this point.
        this.updateButton.setOnClickListener(this);
        this.settingButton.setOnClickListener(this);
        this.feedbackButton.setOnClickListener(this);
        this.aboutButton.setOnClickListener(this);
        this.exitButton.setOnClickListener(this);
        this.recommendButton.setOnClickListener(this);
        this.emuButton.setOnClickListener(this);
        this.statementButton.setOnClickListener(this);
        this.helpButton.setOnClickListener(this);
    }

    /**
     * 点击事件
     */
    @Override
    public final void onClick(View v) {
        // Matches the clicked view's id against the layout ids; an unmatched id falls to default
        // and does nothing.
        switch (v.getId()) {
            case R.id.btn_update:
                // UpdateCheckCallback's constructor reads this fragment's activity, so the
                // fragment must be attached when this button is clicked.
                UpdateChecker.checkUpdate(getActivity(), new UpdateCheckCallback(this), true);
                break;
            case R.id.btn_setting:
                Intent setting = new Intent(this.context, ActivitySetting.class);
                this.context.startActivity(setting);
                break;
            case R.id.btn_feedback:
                UMFeedbackService.openUmengFeedbackSDK(this.context);
                break;
            case R.id.statement:
                Intent statement = new Intent(this.context, ActivityStatement.class);
                this.context.startActivity(statement);
                break;
            case R.id.btn_about:
                Intent about = new Intent(this.context, ActivityAbout.class);
                this.context.startActivity(about);
                break;
            case R.id.btn_help:
                Intent help = new Intent(this.context, ActivityHelp.class);
                this.context.startActivity(help);
                break;
            case R.id.btn_exit:
                // Exit path: stop this app's running service, then end the process.
                ActivityManager am = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningServiceInfo> infos = am.getRunningServices(Integer.MAX_VALUE);
                // The loop breaks after the first service whose package is this app's, so at most
                // one service is stopped explicitly.
                for (ActivityManager.RunningServiceInfo info : infos) {
                    if (this.context.getPackageName().equals(info.service.getPackageName())) {
                        Intent intent = new Intent();
                        intent.setComponent(info.service);
                        this.context.stopService(intent);
                        break;
                    }
                }
                // killProcess ends the current process, so the lines after it serve only if that
                // call returns.
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
                break;
            case R.id.btn_emu:
                Intent emuManagerIntent = new Intent(this.context, ActivityEmuManager.class);
                this.context.startActivity(emuManagerIntent);
                break;
            case R.id.btn_recommend:
                Intent recommendIntent = new Intent(this.context, ActivityAppRecommend.class);
                this.context.startActivity(recommendIntent);
                // The analytics event is sent only while attached, while the recommend screen
                // itself is started through the stored context either way.
                if (this.getActivity() != null) {
                    MobclickAgent.onEvent(this.getActivity(), "click", "apprecommend");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 生命周期函数：在Fragment创建时会先被调用
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured once; later calls rely on this value instead of calling getActivity() again.
        this.context = getActivity();
    }

    /**
     * 为Fragment加载布局时调用
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent and the passed container ignored, so the layout root gets no
        // layout params from a parent at this point.
        this.rootView = LayoutInflater.from(this.context).inflate(R.layout.activity_more, null);

        this.updateButton = this.rootView.findViewById(R.id.btn_update);
        this.aboutButton = this.rootView.findViewById(R.id.btn_about);
        this.feedbackButton = this.rootView.findViewById(R.id.btn_feedback);
        this.settingButton = this.rootView.findViewById(R.id.btn_setting);
        this.exitButton = this.rootView.findViewById(R.id.btn_exit);
        this.recommendButton = this.rootView.findViewById(R.id.btn_recommend);
        this.emuButton = this.rootView.findViewById(R.id.btn_emu);
        this.statementButton = this.rootView.findViewById(R.id.statement);
        this.helpButton = this.rootView.findViewById(R.id.btn_help);
        return this.rootView;
    }
}
