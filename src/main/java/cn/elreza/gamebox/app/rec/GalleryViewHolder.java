/*
 * Holds one gallery item's image and container views, stored as the item view's tag so
 * DetailGalleryAdapter can reuse them without looking them up again.
 */
package cn.elreza.gamebox.app.rec;

import android.widget.ImageView;
import android.widget.RelativeLayout;

final class GalleryViewHolder {

	public RelativeLayout container;
	public ImageView image;

	final DetailGalleryAdapter owner;

	GalleryViewHolder(DetailGalleryAdapter detailgalleryadapter) {
		owner = detailgalleryadapter;
	}
}
