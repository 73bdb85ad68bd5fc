/*
 * Handles the no button of the site delete dialog: it only dismisses the dialog, so no bookmark is
 * deleted and the grid is not refreshed.
 */
package cn.elreza.gamebox.app.site;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {
    final SiteDeleteClickListener deleteListener;

    DialogDismissListener(SiteDeleteClickListener siteDeleteClickListener) {
        this.deleteListener = siteDeleteClickListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
