/*
 * Shows full-size images from the "urls" string list extra in a Gallery, opening at the position
 * in the "index" extra, which defaults to 0, and hands item clicks to ImageClickListener.
 */
package cn.elreza.gamebox.ui.rec;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Gallery;

import cn.elreza.gamebox.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ActivityFullImage extends Activity {
    private ArrayList urls;
    private Gallery gallery;
    private ImagePagerAdapter adapter;
    ImageLoader imageLoader;
    DisplayImageOptions displayOptions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_full_image);
        this.urls = this.getIntent().getStringArrayListExtra("urls");
        this.gallery = (Gallery)this.findViewById(R.id.gallery);
        this.adapter = new ImagePagerAdapter(this, this, this.urls);
        this.gallery.setAdapter(this.adapter);
        int position = this.getIntent().getIntExtra("index", 0);
        // The selection is set after the adapter is attached, so the position refers to an
        // existing item.
        this.gallery.setSelection(position);
        this.gallery.setOnItemClickListener(new ImageClickListener(this));
        this.imageLoader = ImageLoader.getInstance();
        // These options have no loading placeholder and cache in memory only, not on disk.
        this.displayOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).build();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
