/*
 * Receives the recommended-games list load: on success it parses the text into the activity's
 * appList, sizes viewCache for it, attaches the adapter and gets the GameCleaner instance; on
 * failure it only shows a toast.
 */
package cn.elreza.gamebox.app.rec;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.elreza.game.download.GameCleaner;
import cn.elreza.gamebox.data.cache.LoadCallback;
import cn.elreza.gamebox.parser.AppListParser;

final class RecommendLoadListener implements LoadCallback {

	final ActivityAppRecommend recommend;

	RecommendLoadListener(ActivityAppRecommend activityapprecommend) {
		recommend = activityapprecommend;
	}

	@Override
	public final void onFailure() {
		Toast.makeText(recommend, "Soory,列表加载失败！", Toast.LENGTH_LONG).show();
	}

	@Override
	public final void onSuccess(Object data) {
		// Null data leaves the loading layout up and the list hidden.
		if (data != null) {
			recommend.listView.setVisibility(View.VISIBLE);
			recommend.loadingLayout.setVisibility(View.GONE);
			recommend.appList = AppListParser.parseAppList(String.valueOf(data));
			// An empty list leaves viewCache unset, so refreshItem has no rows to look up.
			if (recommend.appList.size() > 0) {
				recommend.viewCache = new SparseArray<TextView>(recommend.appList.size());
			}
			// The adapter is attached only after appList and viewCache are in place.
			recommend.listView.setAdapter(recommend.adapter);
			// gameManager is first set here, so row clicks and refreshItem depend on a successful
			// load.
			recommend.gameManager = GameCleaner.getInstance(recommend.getApplicationContext());
		}
	}
}
