/*
 * Plain dialog subclass that EmuBaseActivity holds and dismisses as its loading indicator.
 */
package cn.elreza.emulator;

import android.app.Dialog;
import android.content.Context;

public class KOGameLoadingDialog extends Dialog {
	
	public KOGameLoadingDialog(Context context) {
		super(context);
	}

}
