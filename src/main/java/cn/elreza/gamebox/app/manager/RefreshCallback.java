/*
 * Pull-to-refresh handler that waits one second and then runs RefreshRunnable, which reloads the
 * tasks and ends the refresh state.
 */
package cn.elreza.gamebox.app.manager;

import android.os.Handler;

import cn.elreza.gamebox.widget.RefreshListener;

/** 下拉刷新的回调. */
final class RefreshCallback implements RefreshListener {

    final DownloadListFragment fragment;

    RefreshCallback(DownloadListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        // new Handler() attaches to the calling thread's looper, so the delayed step runs back on
        // that same thread.
        new Handler().postDelayed(new RefreshRunnable(this), 1000);
    }
}
