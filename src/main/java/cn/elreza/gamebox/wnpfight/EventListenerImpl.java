/*
 * Accepts only ShopCart payloads, whatever the type: it stores the cart and its items on the hall,
 * then restarts the notice ticker.
 */
package cn.elreza.gamebox.wnpfight;

import cn.elreza.gamebox.wnpfight.core.cart.ShopCart;
import cn.elreza.gamebox.wnpfight.data.event.EventListener;

/** The hall's notices, from the event centre (type 1). */
class EventListenerImpl implements EventListener {
    private final ActivityGameHell hell;

    EventListenerImpl(ActivityGameHell hell) {
        this.hell = hell;
    }

    @Override
    public void onEvent(int type, Object data) {
        if (data instanceof ShopCart) {
            hell.notice = (ShopCart) data;
            hell.annovationList = hell.notice.items;
            // Removing any queued 1000 message first keeps a single ticker chain, so notices do
            // not cycle twice as fast.
            hell.handler.removeMessages(1000);
            hell.handler.sendEmptyMessage(1000);
        }
    }
}
