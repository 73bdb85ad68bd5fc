/*
 * Shows the settings page and handles taps on its five rows: update check, app settings, feedback,
 * about and exit. The context comes from the host activity in onCreate, views are inflated and
 * looked up in onCreateView, and click listeners are attached in onActivityCreated, so each step
 * relies on the one before it. Update results go to an AppUpdateListener bound to this fragment,
 * which reads its context field.
 */
package cn.elreza.gamebox.app.manager;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.elreza.gamebox.R;
import cn.elreza.gamebox.app.ActivityAbout;
import cn.elreza.gamebox.app.ActivitySetting;

import com.umeng.fb.UMFeedbackService;
import com.umeng.update.UmengUpdateAgent;

public final class SettingsFragment extends Fragment implements View.OnClickListener {
    private LinearLayout aboutLayout;
    /**
     * Host activity, set in onCreate and also read by AppUpdateListener for its toasts and update
     * dialog.
     */
    Context context;
    private LinearLayout exitLayout;
    private LinearLayout feedbackLayout;
    private LinearLayout updateLayout;
    private View rootView;
    private LinearLayout settingLayout;

    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        this.updateLayout.setOnClickListener(this);
        this.settingLayout.setOnClickListener(this);
        this.feedbackLayout.setOnClickListener(this);
        this.aboutLayout.setOnClickListener(this);
        this.exitLayout.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        Intent intent;
        // Each row is its own click target, so it is matched by the same id used to find it in
        // onCreateView.
        switch (view.getId()) {
            case R.id.setting_update:
                // Starts the update check; the result goes to an AppUpdateListener, which chooses
                // between a dialog and a toast.
                UmengUpdateAgent.update(getActivity());
                UmengUpdateAgent.setUpdateOnlyWifi(false);
                UmengUpdateAgent.setUpdateAutoPopup(false);
                UmengUpdateAgent.setUpdateListener(new AppUpdateListener(this));
                return;
            case R.id.aboutus:
                intent = new Intent(this.context, ActivityAbout.class);
                this.context.startActivity(intent);
                return;
            case R.id.setting_feedback:
                UMFeedbackService.openUmengFeedbackSDK(this.context);
                return;
            case R.id.setting_setting:
                intent = new Intent(this.context, ActivitySetting.class);
                this.context.startActivity(intent);
                return;
            case R.id.exit:
                // Stop the first running service of this package, then kill the process
                for (ActivityManager.RunningServiceInfo next : ((ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE)) {
                    // A service matches only if its component belongs to this app's package, and
                    // the loop stops at the first match.
                    if (this.context.getPackageName().equals(next.service.getPackageName())) {
                        intent = new Intent();
                        intent.setComponent(next.service);
                        this.context.stopService(intent);
                        break;
                    }
                }
                // Killing its own process ends every activity of the app right after the stop
                // request; System.exit follows as a second exit call.
                Process.killProcess(Process.myPid());
                System.exit(0);
                return;
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.context = this.getActivity();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The view is inflated without a parent, so the container passes no layout params to the
        // returned root.
        this.rootView = LayoutInflater.from(this.context).inflate(R.layout.fragment_settings, null);
        this.updateLayout = (LinearLayout) this.rootView.findViewById(R.id.setting_update);
        this.aboutLayout = (LinearLayout) this.rootView.findViewById(R.id.aboutus);
        this.feedbackLayout = (LinearLayout) this.rootView.findViewById(R.id.setting_feedback);
        this.settingLayout = (LinearLayout) this.rootView.findViewById(R.id.setting_setting);
        this.exitLayout = (LinearLayout) this.rootView.findViewById(R.id.exit);
        return this.rootView;
    }
}
