/*
 * Opens the detail page for the tapped game, passing its detail URL as "appurl" and the game
 * itself as "appinfo", the extras ActivityAppDetail reads.
 */
package cn.elreza.gamebox.app.rec;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.elreza.gamebox.data.GameInfo;

final class RecommendItemClickListener implements AdapterView.OnItemClickListener {

	final ActivityAppRecommend recommend;

	RecommendItemClickListener(ActivityAppRecommend activityapprecommend) {
		recommend = activityapprecommend;
	}

	@Override
	public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
		// List positions are one ahead of appList indexes: tapping position 3 opens
		// appList.get(2).
		GameInfo gameInfo = (GameInfo) recommend.appList.get(i - 1);
		Intent intent = new Intent(recommend, ActivityAppDetail.class);
		intent.putExtra("appurl", gameInfo.infoUrl);
		intent.putExtra("appinfo", gameInfo);
		recommend.startActivity(intent);
	}
}
