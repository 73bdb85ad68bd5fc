/*
 * A BaseAdapter over a list of image addresses; each row is fullscreen_item_view, whose img view
 * the owning screen's imageLoader fills using its displayOptions.
 */
package cn.elreza.gamebox.ui.rec;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.elreza.gamebox.R;

import java.util.List;

/** The full-screen gallery's images, loaded from their addresses with the screen's loader. */
class ImagePagerAdapter extends BaseAdapter {
    private final ActivityFullImage owner;
    private final LayoutInflater inflater;
    /**
     * A raw list; getView casts each element to String, so a non-string element throws there.
     */
    private final List urls;

    ImagePagerAdapter(ActivityFullImage owner, Context context, List urls) {
        this.owner = owner;
        this.inflater = LayoutInflater.from(context);
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public Object getItem(int position) {
        return urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids hold only while the list stays unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when no recycled row is given; a recycled row is reused and just gets
            // its new image.
            convertView = inflater.inflate(R.layout.fullscreen_item_view, null);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.img);
        owner.imageLoader.displayImage((String) urls.get(position), image, owner.displayOptions);
        return convertView;
    }
}
