package cn.elreza.gamebox.login;

import android.content.DialogInterface;

/** The closed room's notice was read: the screen closes. */
class RoomNoticeListener implements DialogInterface.OnClickListener {
    private final ActivityOptLogin opt;

    RoomNoticeListener(ActivityOptLogin opt) {
        this.opt = opt;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        opt.finish();
    }
}
