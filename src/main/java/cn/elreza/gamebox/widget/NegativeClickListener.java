/*
 * Routes a tap on the dialog's negative button to the builder's listener with which = -2, which is
 * DialogInterface.BUTTON_NEGATIVE. create attaches it only when that listener is non-null, and it
 * leaves dismissing to the callback.
 */
package cn.elreza.gamebox.widget;

import android.view.View;

final class NegativeClickListener implements View.OnClickListener {
	final DialogBuilder builder;
	private final MessageDialog dialog;

	NegativeClickListener(DialogBuilder builder, MessageDialog dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}

	public final void onClick(View v) {
		this.builder.negativeListener.onClick(this.dialog, -2);
	}
}
