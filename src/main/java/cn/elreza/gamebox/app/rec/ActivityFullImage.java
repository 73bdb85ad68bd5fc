package cn.elreza.gamebox.app.rec;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Gallery;

import cn.elreza.game.util.ConfigUtils;
import cn.elreza.gamebox.R;

import com.a.a.b.d_2;
import com.a.a.b.e_2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ActivityFullImage extends Activity {

	private ImageAdapter adapter;
	private Gallery gallery;

	com.a.a.b.f imageLoader;
	d_2 displayOptions;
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
		int index = getIntent().getIntExtra("index", 0);
		gallery.setSelection(index);
		gallery.setOnItemClickListener(new FullImageClickListener(this));

		imageLoader = com.a.a.b.f.a();

		e_2 options = new e_2();
		options.a = R.drawable.default_icon_b;
		options.d = true;
		options = options.a(Bitmap.Config.RGB_565);
		options.e_3 = true;

		displayOptions = options.a();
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
