/*
 * Routes a tap on the dialog's positive button to the builder's listener with which = -1, which is
 * DialogInterface.BUTTON_POSITIVE. create attaches it only when that listener is non-null, and it
 * leaves dismissing to the callback.
 */
package cn.elreza.gamebox.widget;

import android.view.View;

final class PositiveClickListener implements View.OnClickListener {
	final DialogBuilder builder;
	private final MessageDialog dialog;

	PositiveClickListener(DialogBuilder builder, MessageDialog dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}

	public final void onClick(View v) {
		this.builder.positiveListener.onClick(this.dialog, -1);
	}
}
