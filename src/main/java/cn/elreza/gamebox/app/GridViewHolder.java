/*
 * Caches a grid cell's icon and name views in the cell's tag, so recycled cells skip lookups.
 */
package cn.elreza.gamebox.app;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 描述：缩略图形式的ViewHolder。
 */
final class GridViewHolder {
	public ImageView icon;
	public TextView nameText;
	final GameListAdapter adapter;
	
	GridViewHolder(GameListAdapter adapter) {
		this.adapter = adapter;
	}
}
