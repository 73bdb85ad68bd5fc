/*
 * Opens the mall from the private room with section argument 0, where BeansClickListener passes 1.
 */
package cn.elreza.gamebox.wnpfight.create;

import android.view.View;

/** Opens the mall at its gifts. */
class GoldClickListener implements View.OnClickListener {
    private final ActivityPrivateRoom room;

    GoldClickListener(ActivityPrivateRoom room) {
        this.room = room;
    }

    @Override
    public void onClick(View v) {
        // 0 is the section the mall opens on, as given to openMall.
        ActivityPrivateRoom.openMall(room, 0);
    }
}
