/*
 * Frame layout holding eight clickable labels from one inflated layout. setHotKey fills one
 * label's text and derives its size and color from a weight value. A tap reports the tapped
 * label's text to the listener.
 */
package cn.elreza.gamebox.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class HotKeyView extends FrameLayout implements
		View.OnClickListener {
	int[] textColors = { -12015092, -1222612, -16736023, -16777216,
			-2343981, -24064, -896104, -7498343, -16173400,
			-7620084, -1703918, -10601255 };
	int[] textIds = { 2131165398, 2131165399, 2131165400,
			2131165401, 2131165402, 2131165403,
			2131165404, 2131165405 };
	private TextView[] textViews = new TextView[8];
	private OnHotKeyClickListener clickListener;

	/**
	 * index must be 0 to 7. Text size is size%8+20, so 20 to 27 for non-negative size, and the
	 * color is textColors[(size-1)%8], which needs size of at least 1. For example, size 3 gives
	 * size 23 and the third color. Only the first eight colors can be reached.
	 */
	public final void setHotKey(int index, String text, int size) {
		textViews[index].setText(text);
		textViews[index].setTextSize(size%8 + 20);
		textViews[index].setTextColor(textColors[(size-1) % 8]);
	}

	public HotKeyView(Context context) {
		super(context);
		View rootView = LayoutInflater.from(context).inflate(
				2130903092, this);
		TextView view = null;
		for(int i = 0; i < 8; i++) {
			view = (TextView) rootView.findViewById(textIds[i]);
			view.setClickable(true);
			view.setOnClickListener(this);
			textViews[i] = view;
		}
	}

	@Override
	public final void onClick(View view) {
		for (int i = 0; i < 8; i++) {
			// Matches the tapped view against each label; nothing is reported until a listener is
			// set.
			if(textViews[i].equals(view) && clickListener != null) {
				clickListener.onHotKeyClick(textViews[i].getText().toString());
			}
		}
	}

	public final void setOnHotKeyClickListener(OnHotKeyClickListener listener) {
		this.clickListener = listener;
	}
}
