/*
 * Dialog with a fixed style, whose content is filled in by DialogBuilder.create.
 */
package cn.elreza.gamebox.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import cn.elreza.gamebox.R;

public final class MessageDialog extends Dialog {
	public MessageDialog(Context context) {
		super(context, 2131492886);
	}

	/**
	 * Works only after that content is set, since it looks up the message view by id.
	 */
	public final void setMessage(String message) {
		((TextView) this.findViewById(R.id.message)).setText(message);
	}
}
