/*
 * Parses the body whatever the code. A list that parses is copied into a new ShopCart and posted
 * as event type 1, which EventListenerImpl turns into the hall's notice ticker.
 */
package cn.elreza.gamebox.wnpfight;

import cn.elreza.gamebox.wnpfight.annovation.model.AnnovationItem;
import cn.elreza.gamebox.wnpfight.core.cart.ShopCart;
import cn.elreza.gamebox.wnpfight.data.event.EventCenter;
import cn.elreza.net.http.StartupHelper;

import java.util.List;

/** The hall's news list: posted to the event centre as the hall's notices (type 1). */
class NewsListener implements StartupHelper.Callback {
    private final ActivityGameHell hell;

    NewsListener(ActivityGameHell hell) {
        this.hell = hell;
    }

    @Override
    public void onResult(int code, String body) {
        List<AnnovationItem> items = AnnovationItem.parseList(body);
        // parseList returns null for a missing or malformed body, and then nothing is posted.
        if (items != null) {
            ShopCart cart = new ShopCart();
            cart.items.addAll(items);
            EventCenter.post(1, cart);
        }
    }
}
