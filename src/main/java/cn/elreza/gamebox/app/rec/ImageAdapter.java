/*
 * Feeds a list of image paths to an AdapterView, one full-screen image per item, each loaded
 * through the owning ActivityFullImage's image loader and display options. A row is inflated only
 * when none is recycled, and its ImageView is kept as the row's tag for reuse.
 */
package cn.elreza.gamebox.app.rec;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.elreza.gamebox.R;

import java.util.List;

final class ImageAdapter extends BaseAdapter {
    final ActivityFullImage owner;
    
    public ImageAdapter(ActivityFullImage owner, Activity activity, List paths) {
    	this.owner = owner;
        this.activity = activity;
        inflater = LayoutInflater.from(this.activity);
        this.paths = paths;
    }
    @Override
    public final int getCount() {
        return paths.size();
    }
    private Activity activity;
    private LayoutInflater inflater;
    private List paths = null;
    @Override
    public final Object getItem(int position) {
        // Returns the position itself, not the path, so callers wanting the path must read the
        // list.
        return position;
    }
    @Override
    public final long getItemId(int position) {
        return position;
    }
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
    	ImageView imageView;
    	if(convertView==null){
    		convertView = inflater.inflate(R.layout.fullscreen_item_view, null);
    		imageView = (ImageView) convertView.findViewById(R.id.img);
    		convertView.setTag(imageView);
    	}else{
    		imageView = (ImageView) convertView.getTag();
    	}
        
        // Each entry of paths must be a String, or this cast throws.
        owner.imageLoader.displayImage((String)paths.get(position), imageView, owner.displayOptions);
        return convertView;
    }
}
