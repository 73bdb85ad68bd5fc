/*
 * Forwards a tap on a row of a DialogBuilder list to the builder's item listener, passing the
 * dialog and the row position. The listener is read at tap time, a null one is skipped, and the
 * dialog is not dismissed here.
 */
package cn.elreza.gamebox.widget;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickListener implements AdapterView.OnItemClickListener {
	final DialogBuilder builder;
	private final MessageDialog dialog;

	ItemClickListener(DialogBuilder builder, MessageDialog dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}

	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		if (this.builder.itemListener != null) {
			this.builder.itemListener.onClick(this.dialog, position);
		}
	}
}
