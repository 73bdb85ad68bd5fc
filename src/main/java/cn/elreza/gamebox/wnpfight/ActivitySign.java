/*
 * Shows the daily sign-in screen: a grid sized to 60% of the screen width and backed by the
 * current user's sign list. The back key is blocked, so only the sign back button leaves the
 * screen.
 */
package cn.elreza.gamebox.wnpfight;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elreza.gamebox.login.core.LoginManager;
import cn.elreza.ko.util.ScreenUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

/**
 * 签到页面
 */
public class ActivitySign extends WnpBaseActivity{

	private TextView titleView;
	private Button backButton;
	private GridView signGrid;
	private SignAdapter signAdapter;
	List signList;
	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;
	private LinearLayout signLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903126);
		imageLoader = ImageLoader.getInstance();
		// Uses a fixed placeholder while loading and in-sample scaling, unlike the hall's
		// stretched images.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(2130838235)
				.resetViewBeforeLoading(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new SimpleBitmapDisplayer())
				.build();
		titleView = (TextView) findViewById(R.id.signTitle);
		backButton = (Button)findViewById(R.id.signBack);
		signGrid = (GridView)findViewById(R.id.signGrid);
		signLayout = (LinearLayout)findViewById(R.id.signLayout);
		
		//宽度设置为60%
		int screenWidth = ScreenUtil.getScreenWidth(this);
		// Width is 60% of the screen, for example 1280 → 768 px. Height wraps content, and these
		// params replace the ones from the layout.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth*60/100,FrameLayout.LayoutParams.WRAP_CONTENT);
		signLayout.setLayoutParams(params);
		
		signAdapter = new SignAdapter(this, this);
        // Without a current user the grid gets no adapter and stays empty, and signList stays
        // null.
        if(LoginManager.currentUser != null){
        	signList = LoginManager.currentUser.signList;
        	signGrid.setAdapter(signAdapter);
        }
        
        backButton.setOnClickListener(new SignBackClickListener(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//禁止此界面的 BACK 按钮
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Skipping super means the default back handling never starts.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
