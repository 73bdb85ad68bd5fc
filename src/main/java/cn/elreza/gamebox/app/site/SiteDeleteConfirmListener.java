/*
 * Handles the yes button of the delete dialog: it deletes the stored site whose realSite is at the
 * captured grid position in builtinSites, then dismisses the dialog and refreshes the grid.
 */
package cn.elreza.gamebox.app.site;

import android.content.DialogInterface;

/**
 * 删除确认<br/>
 */
final class SiteDeleteConfirmListener implements DialogInterface.OnClickListener {
    final SiteDeleteClickListener deleteListener;
    private final int position;

    SiteDeleteConfirmListener(SiteDeleteClickListener siteDeleteClickListener, int position) {
        this.deleteListener = siteDeleteClickListener;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // If deleteSite returns false, the dialog stays open and the grid is not refreshed.
        // position is the one captured when the listener was created.
        if (deleteListener.fragment.bookmarkStore.deleteSite(deleteListener.fragment.builtinSites.get(position).realSite)) {
            dialog.dismiss();
            deleteListener.fragment.adapter.refreshData();
        }
    }
}
