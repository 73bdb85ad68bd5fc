/*
 * Click handler that leaves the download list for the main activity, passing a tab extra of 0 and
 * the new-task flag, and does nothing once the fragment has no activity.
 */
package cn.elreza.gamebox.app.manager;

import android.content.Intent;
import android.view.View;

import cn.elreza.gamebox.ActivityMain;

/** 调到主页面. */
final class MainLaunchClickListener implements View.OnClickListener {
    final DownloadListFragment fragment;

    MainLaunchClickListener(DownloadListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // getActivity() is null while the fragment is detached, so a click in that state is
        // ignored.
        if (this.fragment.getActivity() != null) {
            Intent intent = new Intent(this.fragment.getActivity(), ActivityMain.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("tab", 0);
            this.fragment.getActivity().startActivity(intent);
        }
    }
}
