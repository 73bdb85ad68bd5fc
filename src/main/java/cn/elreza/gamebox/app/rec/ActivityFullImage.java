/*
 * Shows screenshots full screen in a Gallery fed by ImageAdapter, starting at the "index" extra
 * over the "urls" list that DetailImageClickListener sends. It builds its own image loader options
 * and reports pause and resume to the MobclickAgent analytics library.
 */
package cn.elreza.gamebox.app.rec;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Gallery;

import cn.elreza.game.util.ConfigUtils;
import cn.elreza.gamebox.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ActivityFullImage extends Activity {

	private ImageAdapter adapter;
	private Gallery gallery;

	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;
	/**
	 * The "urls" extra as received; it is passed straight to ImageAdapter.
	 */
	private ArrayList urls;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ConfigUtils.init(this);
		setContentView(R.layout.full_image);
		urls = getIntent().getStringArrayListExtra("urls");
		gallery = (Gallery) findViewById(R.id.full_gallery);
		adapter = new ImageAdapter(this, this, urls);
		gallery.setAdapter(adapter);
		// Without an "index" extra the gallery opens on the first image.
		int index = getIntent().getIntExtra("index", 0);
		gallery.setSelection(index);
		gallery.setOnItemClickListener(new FullImageItemClickListener(this));

		imageLoader = ImageLoader.getInstance();

		DisplayImageOptions.Builder options = new DisplayImageOptions.Builder();
		options.showImageOnLoading(R.drawable.default_icon_b);
		options.resetViewBeforeLoading(true);
		options = options.bitmapConfig(Bitmap.Config.RGB_565);
		// Same options as the detail page: placeholder, reset before load, RGB_565 and memory
		// cache, but no disk cache.
		options.cacheInMemory(true);

		displayOptions = options.build();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The analytics pause and resume calls are paired across onPause and onResume.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
