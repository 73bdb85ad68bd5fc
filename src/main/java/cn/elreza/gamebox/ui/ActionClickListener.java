/*
 * A click handler that shows the bulletin screen's loading dialog, then asks EventCenter for event
 * type 3, with the screen's own callback to receive the answer; FooterClickListener reuses it
 * unchanged.
 */
package cn.elreza.gamebox.ui;

import android.view.View;

import cn.elreza.gamebox.wnpfight.data.event.EventCenter;

/** The empty list's action asks for the bulletins again. */
class ActionClickListener implements View.OnClickListener {
    private final ActivityBulletin bulletin;

    ActionClickListener(ActivityBulletin bulletin) {
        this.bulletin = bulletin;
    }

    @Override
    public void onClick(View v) {
        ActivityBulletin.showLoadingDialog(bulletin);
        EventCenter.query(bulletin, 3, bulletin.callback);
    }
}
