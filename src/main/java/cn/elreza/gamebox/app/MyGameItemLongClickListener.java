/*
 * A long press in either mode opens the item popup for that view and position. Returning true
 * consumes the press, so no ordinary click follows it.
 */
package cn.elreza.gamebox.app;

import android.view.View;
import android.widget.AdapterView;

/**
 * 描述：我的游戏列表项长按监听。
 */
final class MyGameItemLongClickListener implements AdapterView.OnItemLongClickListener {

	final ActivityMyGame activity;
	
	MyGameItemLongClickListener(ActivityMyGame activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		activity.showListItemPopup(view, position);
		return true;
	}

}
