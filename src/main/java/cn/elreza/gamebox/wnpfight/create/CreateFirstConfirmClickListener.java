/*
 * Moves from the first creation step to the stake step, carrying the desk name and password as
 * intent extras.
 */
package cn.elreza.gamebox.wnpfight.create;

import android.content.Intent;
import android.view.View;

/** Takes the desk's name and password to the stake step. */
class CreateFirstConfirmClickListener implements View.OnClickListener {
    private final ActivityCreateRoomFirst first;

    CreateFirstConfirmClickListener(ActivityCreateRoomFirst first) {
        this.first = first;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(first, ActivityCreateRoomSecond.class);
        // The name is trimmed, so leading and trailing spaces are dropped.
        intent.putExtra("name", first.nameEdit.getText().toString().trim());
        // The password is sent untrimmed, so spaces in it are kept.
        intent.putExtra("password", first.passwordEdit.getText().toString());
        // Request code 0: CreateRoomEngineListener sets RESULT_OK on the second step when creation
        // answers with code 0, and that result comes back here.
        first.startActivityForResult(intent, 0);
    }
}
