package cn.elreza.gamebox.login;

import android.widget.Toast;

import cn.elreza.gamebox.R;
import cn.elreza.gamebox.login.core.LoginManager;
import cn.elreza.gamebox.wnpfight.data.model.GameRoomData;
import cn.elreza.gamebox.wnpfight.data.request.RoomListCallback;
import cn.elreza.lib.util.Utils;

/**
 * The hall's room lists have loaded: the hall opens once the user is signed in too (on the login
 * screen asked for, once that has closed). Without them the screen closes.
 */
class RoomListLoadCallback implements RoomListCallback {
    private final ActivityOptLogin opt;

    RoomListLoadCallback(ActivityOptLogin opt) {
        this.opt = opt;
    }

    @Override
    public void onRoomListLoaded(GameRoomData data) {
        opt.gameListHolder = data;
        opt.loadingDialog.dismiss();
        if (LoginManager.user.token != null && LoginManager.user.token.length() > 0 && !opt.sessionManager.loginOpen) {
            opt.checkEntryConfirm();
        }
    }

    @Override
    public void onRoomListFailed(int code) {
        opt.loadingDialog.dismiss();
        Utils.showToast(opt, opt.getString(R.string.network_not_connected), Toast.LENGTH_SHORT);
        opt.finish();
    }
}
