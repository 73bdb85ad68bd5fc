/*
 * Click handler that removes the download list's guide layout; GONE also frees the space the guide
 * took in the layout.
 */
package cn.elreza.gamebox.app.manager;

import android.view.View;

/** 隐藏视图. */
final class HideViewClickListener implements View.OnClickListener {

    final DownloadListFragment fragment;

    HideViewClickListener(DownloadListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.guideLayout.setVisibility(View.GONE);
    }
}
