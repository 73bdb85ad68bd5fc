/*
 * Shows a gallery of image URLs passed in the intent, opened at a chosen index; tapping any image
 * closes it.
 */
package cn.elreza.gamebox.app.store;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Gallery;

import cn.elreza.game.util.ConfigUtils;
import cn.elreza.gamebox.R;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ActivityThumbImage extends Activity {
    private ArrayList urls;
    private Gallery gallery;
    private ThumbImageAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConfigUtils.applyFullscreen(this);
        setContentView(R.layout.thumb_image);
        // Expects a string list under "urls"; the adapter reads its size and entries.
        urls = getIntent().getStringArrayListExtra("urls");
        gallery = (Gallery) findViewById(R.id.image_gallery);
        adapter = new ThumbImageAdapter(this, this, urls);
        gallery.setAdapter(adapter);
        // With no index given, the first image is selected.
        int index = getIntent().getIntExtra("index", 0);
        gallery.setSelection(index);
        gallery.setOnItemClickListener(new ThumbItemClickListener(this));
    }

    @Override
    public void onPause() {
        super.onPause();
        // The analytics session pauses and resumes with the activity.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

}
