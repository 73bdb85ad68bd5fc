/*
 * Button listener for the not-enough-coins dialog of the stake step. It opens the mall so the
 * player can buy coins.
 */
package cn.elreza.gamebox.wnpfight.create;

import android.content.DialogInterface;
import android.content.Intent;

import cn.elreza.gamebox.wnpfight.mall.ui.ActivityMall;

/** Too few coins: opens the mall to buy more. */
class RetryConfirmListener implements DialogInterface.OnClickListener {
    private final ActivityCreateRoomSecond second;

    RetryConfirmListener(ActivityCreateRoomSecond second) {
        this.second = second;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is not dismissed here, and the mall opens with no extras, on its default
        // page.
        second.startActivity(new Intent(second, ActivityMall.class));
    }
}
