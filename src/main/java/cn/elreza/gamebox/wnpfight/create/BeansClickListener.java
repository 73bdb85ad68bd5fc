/*
 * Opens the mall from the private room with section argument 1, where GoldClickListener passes 0.
 */
package cn.elreza.gamebox.wnpfight.create;

import android.view.View;

/** Opens the mall at its orders. */
class BeansClickListener implements View.OnClickListener {
    private final ActivityPrivateRoom room;

    BeansClickListener(ActivityPrivateRoom room) {
        this.room = room;
    }

    @Override
    public void onClick(View v) {
        // 1 is the section the mall opens on, as given to openMall.
        ActivityPrivateRoom.openMall(room, 1);
    }
}
