package cn.elreza.gamebox.wnpfight.util;

import android.content.Intent;
import android.widget.Toast;

import cn.elreza.gamebox.R;
import cn.elreza.gamebox.wnpfight.ActivityGameHell;
import cn.elreza.gamebox.wnpfight.data.model.RoomItem;
import cn.elreza.gamebox.wnpfight.data.model.RoomList;
import cn.elreza.lib.util.Utils;

/**
 * The tip's sign-in after a logout: once signed in again, the game server takes the account back
 * and the hall comes to the front; "refresh" (not stopping) also takes the user back to the desk
 * left. A failed sign-in tells why and leaves the tip up.
 */
class LoginCallback implements cn.elreza.gamebox.login.LoginCallback {
    private final ActivityWnpTip tip;
    private final boolean stop;

    LoginCallback(ActivityWnpTip tip, boolean stop) {
        this.tip = tip;
        this.stop = stop;
    }

    @Override
    public void onLoginResult(int result, String message) {
        ActivityWnpTip.dismissProgressDialog(tip);
        if (result != 0) {
            Utils.showToast(tip, message != null ? message : tip.getString(R.string.network_not_connected), Toast.LENGTH_SHORT);
            return;
        }
        RoomList rooms = GameManager2.getInstance().getRoomList();
        if (rooms != null && !rooms.rooms.isEmpty()) {
            RoomItem room = rooms.rooms.get(0);
            GameManager2.getInstance().enterRoom(room.groupId, room.roomIndex);
        }
        Intent intent = new Intent(tip, ActivityGameHell.class);
        intent.putExtra("key_from_wnptip", !stop);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        tip.startActivity(intent);
        tip.finish();
    }
}
