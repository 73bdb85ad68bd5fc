/*
 * Feeds the detail page's screenshot URLs to its Gallery, one item per URL. Recycled item views
 * keep their looked-up child views in a GalleryViewHolder tag, and each image is loaded with the
 * detail activity's shared loader and display options.
 */
package cn.elreza.gamebox.app.rec;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.elreza.gamebox.R;
import cn.elreza.lib.util.Utils;

import java.util.List;

/**
 * DetailItemSelectedListener calls setSelectedPosition on this adapter as the gallery selection
 * moves.
 */
final class DetailGalleryAdapter extends BaseAdapter {

	final ActivityAppDetail detail;

	private List items = null;
	private int selectedPosition = 0;

	public DetailGalleryAdapter(ActivityAppDetail activityappdetail, Context context, List list) {
		super();
		detail = activityappdetail;
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		items = list;
	}

	private Context context;

	private LayoutInflater inflater;

	public final void setSelectedPosition(int position) {
		this.selectedPosition = position;
		super.notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return this.items.size();
	}

	@Override
	public final Object getItem(int position) {
		// Returns the position itself, not the URL stored at it.
		return position;
	}

	@Override
	public final long getItemId(int id) {
		return id;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		GalleryViewHolder viewHolder;

		// A fresh item is inflated and its views found once; a recycled one takes them from its
		// tag.
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.image_gallery_item, null);

			viewHolder = new GalleryViewHolder(this);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
			viewHolder.container = (RelativeLayout) convertView.findViewById(R.id.image_container);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (GalleryViewHolder) convertView.getTag();
		}
		// Items must be String URLs, since each is cast before loading.
		detail.imageLoader.displayImage((String) items.get(position), viewHolder.image, detail.displayOptions);

		// Each image is sized to 200 by 330 dp, converted to pixels for the detail activity's
		// screen density on every call.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Utils.dipToPx(detail, 200.0F),
				Utils.dipToPx(detail, 330.0F));
		viewHolder.image.setLayoutParams(lp);

		return convertView;
	}
}
