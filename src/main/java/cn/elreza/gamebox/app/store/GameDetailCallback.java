/*
 * Shows the games related to ActivityGameDetail's game, from the recommendation list of its
 * category, in the related gallery with their number.
 */
package cn.elreza.gamebox.app.store;

import cn.elreza.gamebox.data.remote.ResponseCallback;
import cn.elreza.gamebox.xmlparser.GameList;

final class GameDetailCallback implements ResponseCallback {
    final ActivityGameDetail activity;

    GameDetailCallback(ActivityGameDetail activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int statusCode, Object obj) {
        GameList list = (GameList) obj;
        if (list != null) {
            activity.rateInfo = list;
            activity.recommendAdapter = new GameThumbAdapter(activity, activity, list.games);
            activity.relatedGallery.setAdapter(activity.recommendAdapter);
            activity.searchCountView.setText("相关游戏(" + activity.recommendAdapter.getCount() + ")");
        }
    }

    @Override
    public void onError(Throwable e) {
    }
}
