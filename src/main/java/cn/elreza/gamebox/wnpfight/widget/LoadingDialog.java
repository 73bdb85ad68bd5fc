package cn.elreza.gamebox.wnpfight.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/** A small dialog with a spinning progress bar, shown while the screens wait for an answer. */
public class LoadingDialog extends Dialog {

    LoadingDialog(Context context, boolean cancelable) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        setCancelable(cancelable);
        setCanceledOnTouchOutside(false);
    }

    public static LoadingDialog create(Context context) {
        return new LoadingDialog(context, false);
    }

    public static LoadingDialog createCancelable(Context context) {
        return new LoadingDialog(context, true);
    }
}
