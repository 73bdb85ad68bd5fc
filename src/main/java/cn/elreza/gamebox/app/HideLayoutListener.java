/*
 * Click handler tied to one layout when it is built. Any click sets that layout to GONE, which
 * removes it from layout as well as hiding it.
 */
package cn.elreza.gamebox.app;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * 描述: 隐藏传入的Layout。
 */
final class HideLayoutListener implements View.OnClickListener {

	final ActivityMyGame activity;
	private final RelativeLayout layout;
	
	HideLayoutListener(ActivityMyGame activity, RelativeLayout layout) {
		this.activity = activity;
		this.layout = layout;
	}

	@Override
	public final void onClick(View v) {
		layout.setVisibility(View.GONE);
	}

}
