/*
 * Shows the about screen: it applies the stored fullscreen setting, inflates the layout and fills
 * the version view with a label plus the app's version name.
 */
package cn.elreza.gamebox.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.TextView;

import cn.elreza.game.util.ConfigUtils;
import cn.elreza.gamebox.R;
import cn.elreza.lib.util.Utils;

/**
 * 描述：关于我们页面，显示当前版本号。
 */
public class ActivityAbout extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ConfigUtils.applyFullscreen(this);
		setContentView(R.layout.activity_about);
		TextView versionView = (TextView)findViewById(R.id.app_version);
		String versionText = "版本：" + Utils.getVersionName(this); 
		versionView.setText(versionText);
	}
	
	/**
	 * Any touch reaching the activity finishes it, and the touch is reported as consumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}
}
