/*
 * Caches a gallery row's container and thumbnail views, stored as the row's tag.
 */
package cn.elreza.gamebox.app.store;

import android.widget.RelativeLayout;

import cn.elreza.lib.cache.CacheImageView;

final class ViewHolder2 {
    public RelativeLayout container;
    public CacheImageView thumbnail;
}
