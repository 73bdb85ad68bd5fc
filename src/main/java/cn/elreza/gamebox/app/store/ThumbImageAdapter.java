/*
 * Shows one cached image per URL in ActivityThumbImage's gallery, each sized to the full screen
 * width.
 */
package cn.elreza.gamebox.app.store;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import cn.elreza.gamebox.R;
import cn.elreza.lib.cache.CacheImageView;

import java.util.List;

/**
 * @ClassName: ThumbImageAdapter
 */
final class ThumbImageAdapter extends BaseAdapter {
    final ActivityThumbImage owner;
    private LayoutInflater inflater;


    private Activity activity;
    private List imageUrls = null;

    public ThumbImageAdapter(ActivityThumbImage activityThumbImage, Activity activity,
                             List imageUrls) {
        super();
        this.owner = activityThumbImage;
        this.activity = activity;
        this.inflater = LayoutInflater.from(this.activity);
        this.imageUrls = imageUrls;
    }

    @Override
    public final int getCount() {
        // One item per URL; the list given to the constructor must not be null.
        return imageUrls.size();
    }

    @Override
    public final Object getItem(int position) {
        // The position itself stands for the item, so callers get an Integer, not the URL.
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        CacheImageView image = null;
        if (convertView == null) {
            // A new row is inflated once and keeps its image view in the tag, so recycled rows
            // skip the lookup and sizing.
            convertView = inflater.inflate(R.layout.thumb_image_item, null);
            image = (CacheImageView) convertView.findViewById(R.id.iv_image);
            int width = activity.getWindowManager().getDefaultDisplay()
                    .getWidth();
            // Height is three quarters of the width; a 480 px wide screen gives 480 by 360.
            int height = width * 3 / 4;
            image.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
            convertView.setTag(image);
        } else {
            image = (CacheImageView) convertView.getTag();
        }
        // Recycled rows get the URL for the new position on every call.
        image.loadImage((String) imageUrls.get(position), 2);
        return convertView;
    }
}
