/*
 * Turns download state messages into list redraws on the recommend page: message 600 with state 1
 * or 2 refreshes the row of the game in obj, and any other state redraws the whole list.
 */
package cn.elreza.gamebox.app.rec;

import android.os.Message;

import cn.elreza.gamebox.data.GameInfo;
import cn.elreza.lib.util.MessageCallback;

final class RecommendMessageHandler implements MessageCallback {

	final ActivityAppRecommend recommend;

	RecommendMessageHandler(ActivityAppRecommend activityapprecommend) {
		recommend = activityapprecommend;
	}

	@Override
	public final void onMessage(Message msg) {
		switch (msg.what) {
		case 600:
			// only states 1 and 2 refresh a single item, others redraw the whole list
			if (msg.arg1 != 2 && msg.arg1 != 1) {
				recommend.adapter.notifyDataSetChanged();
			} else if (msg.obj != null) {
				recommend.refreshItem((GameInfo) msg.obj);
			}
			break;
		default:
			break;
		}
	}
}
