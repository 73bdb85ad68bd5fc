/*
 * Fills ActivityGameCategory's game-set list from the parsed sets. A cached answer can arrive
 * before the adapter exists, so the adapter is told only when it is there.
 */
package cn.elreza.gamebox.app.store;

import java.util.List;

import cn.elreza.gamebox.data.remote.ResponseCallback;

final class GameListCallback implements ResponseCallback {
    final ActivityGameCategory activity;

    GameListCallback(ActivityGameCategory activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int statusCode, Object obj) {
        if (obj != null) {
            activity.appList.clear();
            activity.appList.addAll((List) obj);
            if (activity.appAdapter != null) {
                activity.appAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onError(Throwable e) {
    }
}
