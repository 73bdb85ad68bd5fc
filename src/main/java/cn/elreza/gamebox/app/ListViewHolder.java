/*
 * Caches one list row's views in the row's tag, so rebinding a recycled row skips lookups. The
 * mask and overlay are switched by orientation on each bind.
 */
package cn.elreza.gamebox.app;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 描述：列表形式的ViewHolder。
 */
final class ListViewHolder {
	public ImageView icon;
	public TextView nameText;
	public TextView typeText;
	public RelativeLayout overlayLayout;
	public TextView moreButton;
	public View maskView;
	
	final GameListAdapter adapter;
	
	ListViewHolder(GameListAdapter adapter) {
		this.adapter = adapter;
	}
}
