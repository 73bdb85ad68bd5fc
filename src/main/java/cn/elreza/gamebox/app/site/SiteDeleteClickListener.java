/*
 * Handles one cell's delete button, created by SiteCollectionFragment.deleteClickListener. It
 * reports the interaction, then asks for confirmation in a dialog. The yes button goes to
 * SiteDeleteConfirmListener with the same grid position, and the no button only dismisses the
 * dialog.
 */
package cn.elreza.gamebox.app.site;

import android.app.Dialog;
import android.view.View;

import cn.elreza.gamebox.widget.DialogBuilder;

/**
 * 删除点击<br/>
 */
final class SiteDeleteClickListener implements View.OnClickListener {
    final SiteCollectionFragment fragment;
    private final int position;

    SiteDeleteClickListener(SiteCollectionFragment siteCollectionFragment, int position) {
        this.fragment = siteCollectionFragment;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        fragment.interactionListener.onInteraction();

        DialogBuilder db = new DialogBuilder(fragment.getActivity());
        db.iconResId = 2130837747;
        db.title = "删除确认";
        db.message = "确定要删除此站点吗?";
        Dialog show = db.setPositiveButton("是", new SiteDeleteConfirmListener(this, position))
                .setNegativeButton("否", new DialogDismissListener(this))
                .show();
        // Touching outside the dialog closes it without deleting anything.
        show.setCanceledOnTouchOutside(true);
    }
}
