/*
 * Fills ActivityGameCategory's category list from the parsed types. A cached answer can arrive
 * before the adapter exists, so the adapter is told only when it is there.
 */
package cn.elreza.gamebox.app.store;

import java.util.List;

import cn.elreza.gamebox.data.remote.ResponseCallback;

final class CategoryListCallback implements ResponseCallback {
    final ActivityGameCategory activity;

    CategoryListCallback(ActivityGameCategory activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int statusCode, Object obj) {
        if (obj != null) {
            activity.categoryList.clear();
            activity.categoryList.addAll((List) obj);
            if (activity.categoryAdapter != null) {
                activity.categoryAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onError(Throwable e) {
    }
}
