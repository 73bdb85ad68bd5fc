/*
 * Sends the create-desk request with the stake chosen in the spinner and the password from the
 * first step. It shows a loading dialog while the request runs.
 */
package cn.elreza.gamebox.wnpfight.create;

import android.view.View;

import cn.elreza.gamebox.wnpfight.util.GameManager2;

/** Creates the desk at the chosen stake, with the password of the first step. */
class CreateRoomClickListener implements View.OnClickListener {
    private final ActivityCreateRoomSecond second;

    CreateRoomClickListener(ActivityCreateRoomSecond second) {
        this.second = second;
    }

    @Override
    public void onClick(View v) {
        create(second);
    }

    static void create(ActivityCreateRoomSecond second) {
        // With no stakes loaded there is nothing to index, so the tap does nothing.
        if (second.itemList.isEmpty()) {
            return;
        }
        // getSelectedItemPosition is -1 when nothing is selected; Math.max turns that into 0, the
        // first stake.
        int stake = (Integer) second.itemList.get(Math.max(0, second.roomSpinner.getSelectedItemPosition()));
        ActivityCreateRoomSecond.showLoadingDialog(second);
        // The password comes from the "password" extra that CreateFirstConfirmClickListener set.
        GameManager2.getInstance().createDesk(second.getIntent().getStringExtra("password"), stake);
    }
}
