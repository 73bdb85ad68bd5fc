package cn.elreza.gamebox.wnpfight.create;

import android.content.Intent;

import cn.elreza.gamebox.R;
import cn.elreza.gamebox.wnp.DeskInfo;
import cn.elreza.gamebox.wnp.EngineListener;
import cn.elreza.gamebox.wnpfight.fight.ActivityFightWait;

/** The answer to the password: the wait screen, or the refusal shown. */
class EnterDeskEngineListener implements EngineListener {
    private final ActivityEnterPrivateDesk screen;

    EnterDeskEngineListener(ActivityEnterPrivateDesk screen) {
        this.screen = screen;
    }

    @Override
    public void onEngineEvent(String sessionKey, int what, int arg1, int arg2, Object obj, Object extra) {
        if (what != 2011) {
            return;
        }
        if (arg1 == 0 && obj instanceof DeskInfo) {
            Intent intent = new Intent(screen, ActivityFightWait.class);
            intent.putExtra("deskJoin", (DeskInfo) obj);
            screen.startActivity(intent);
            screen.finish();
        } else {
            // Error 2: the password is wrong; others: the desk is full or costs too much.
            screen.hintText.setText(arg1 == 2 ? R.string.room_password_wrong : R.string.entergame_error);
            screen.passwordEdit.setText("");
        }
    }
}
