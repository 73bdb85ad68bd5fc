package cn.elreza.gamebox.callback;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Accept button of the update prompt. It dismisses the prompt and starts the download on a new
 * ApkDownloader, so each press gets its own handler, file and dialog state.
 */
final class UpdateClickListener implements DialogInterface.OnClickListener {
    private final Context context;
    private final UpdateInfo info;
    
    UpdateClickListener(Context context, UpdateInfo info) {
        this.context = context;
        this.info = info;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        new ApkDownloader(context).startDownload(info);
    }
}
