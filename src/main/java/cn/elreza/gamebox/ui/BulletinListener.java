/*
 * Receives EventCenter answers for the bulletin screen: it always hides the loading dialog first,
 * then either fills a fresh ShopCart adapter or shows the retry action.
 */
package cn.elreza.gamebox.ui;

import android.view.View;

import cn.elreza.gamebox.R;
import cn.elreza.gamebox.wnpfight.data.event.EventListener;
import cn.elreza.gamebox.wnpfight.data.model.ShopCart;

import java.util.List;

/** The bulletins (event type 3, a list) fill the list, and the waiting views go. */
class BulletinListener implements EventListener {
    private final ActivityBulletin bulletin;

    BulletinListener(ActivityBulletin bulletin) {
        this.bulletin = bulletin;
    }

    @Override
    public void onEvent(int type, Object data) {
        ActivityBulletin.hideLoadingDialog(bulletin);
        if (data instanceof List) {
            // A new adapter for each answer, so a repeated query replaces the list rather than
            // adding to it.
            bulletin.adapter = new ShopCart(bulletin);
            bulletin.adapter.items.addAll((List) data);
            bulletin.listView.setAdapter(bulletin.adapter);
            bulletin.findViewById(R.id.empty_welcome).setVisibility(View.GONE);
        } else {
            // Null or any other non-list data counts as a failure: the action view lets the player
            // ask again.
            bulletin.actionView.setVisibility(View.VISIBLE);
        }
    }
}
