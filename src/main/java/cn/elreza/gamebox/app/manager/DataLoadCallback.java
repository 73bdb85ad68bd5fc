/*
 * Result handler for the cached app-list load that MoreFragment starts: the fragment's recommend
 * button is shown only when the load succeeds with a non-null result and is hidden otherwise.
 */
package cn.elreza.gamebox.app.manager;

import android.view.View;

import cn.elreza.gamebox.data.cache.LoadCallback;

/** 数据加载回调. */
final class DataLoadCallback implements LoadCallback {

    final MoreFragment fragment;

    DataLoadCallback(MoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFailure() {
        this.fragment.recommendButton.setVisibility(View.GONE);
    }

    @Override
    public final void onSuccess(Object obj) {
        // A success that carries null counts as no data, the same as a failure.
        if (obj != null) {
            this.fragment.recommendButton.setVisibility(View.VISIBLE);
        } else {
            this.fragment.recommendButton.setVisibility(View.GONE);
        }
    }
}
