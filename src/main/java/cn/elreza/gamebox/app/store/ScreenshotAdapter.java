/*
 * The screenshot gallery of ActivityGameDetail: one picture per URL; the selected one is shown
 * fully opaque, the others dimmed.
 */
package cn.elreza.gamebox.app.store;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.List;

import cn.elreza.lib.cache.CacheImageView;
import cn.elreza.lib.util.Utils;

final class ScreenshotAdapter extends BaseAdapter {
    final ActivityGameDetail activity;
    private final Context context;
    private final List<String> urls;
    /**
     * Starting at 0 shows the first screenshot opaque before any selection is reported.
     */
    private int selectedIndex = 0;

    ScreenshotAdapter(ActivityGameDetail activity, Context context, List<String> urls) {
        this.activity = activity;
        this.context = context;
        this.urls = urls;
    }

    final void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // Notifying redraws every cell, so the previously selected picture is dimmed again.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public Object getItem(int position) {
        // The item is the position, not the URL.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The recycled view is cast directly, so the gallery must only hold views made by this
        // adapter.
        CacheImageView image = (CacheImageView) convertView;
        if (image == null) {
            image = new CacheImageView(context);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Each new picture is 120dp wide and 200dp high in the gallery and fits inside without
            // cropping.
            image.setLayoutParams(new Gallery.LayoutParams(Utils.dipToPx(context, 120f), Utils.dipToPx(context, 200f)));
        }
        // The alpha is set on every bind because recycled views keep the alpha of their last
        // position.
        image.setAlpha(position == selectedIndex ? 1f : 0.6f);
        image.loadImage(urls.get(position), 2);
        return image;
    }
}
