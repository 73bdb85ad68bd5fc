/*
 * Dialog button handler that dismisses its dialog, whichever button was pressed.
 */
package cn.elreza.gamebox.app;

import android.content.DialogInterface;

/**
 * 描述：关闭对话框。
 */
final class DismissDialogListener implements DialogInterface.OnClickListener {

	final ActivityMyGame activity;
	
	DismissDialogListener(ActivityMyGame activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
