/*
 * Click handler that closes the activity's shared item popup, whichever view was clicked.
 */
package cn.elreza.gamebox.app;

import android.view.View;

/**
 * 描述：关闭当前显示的Popup。
 */
final class DismissPopupListener implements View.OnClickListener {

	final ActivityMyGame activity;
	
	DismissPopupListener(ActivityMyGame activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.itemPopup.dismiss();
	}

}
