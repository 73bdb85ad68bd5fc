/*
 * Starts the mall from the stake step of desk creation, so the player can buy coins for a stake
 * they cannot afford.
 */
package cn.elreza.gamebox.wnpfight.create;

import android.content.Intent;
import android.view.View;

import cn.elreza.gamebox.wnpfight.mall.ui.ActivityMall;

/** Too few coins for a stake: opens the mall. */
class BuyGoldClickListener implements View.OnClickListener {
    private final ActivityCreateRoomSecond second;

    BuyGoldClickListener(ActivityCreateRoomSecond second) {
        this.second = second;
    }

    @Override
    public void onClick(View v) {
        // Unlike the private room's openMall, no section is passed, so the mall opens on its
        // default page.
        second.startActivity(new Intent(second, ActivityMall.class));
    }
}
