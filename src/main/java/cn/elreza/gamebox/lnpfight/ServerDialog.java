package cn.elreza.gamebox.lnpfight;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import cn.elreza.gamebox.R;

/** The lobby's wait dialog: its icon turns while it shows, and its timeout goes with it. */
final class ServerDialog extends Dialog {
    private final ActivityLnpFightMain main;
    private final ImageView icon;

    ServerDialog(Context context, ActivityLnpFightMain main, ImageView icon) {
        super(context, R.style.lnp_dialog);
        this.main = main;
        this.icon = icon;
    }

    @Override
    public void show() {
        super.show();
        icon.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.lnp_rotate));
    }

    @Override
    public void dismiss() {
        icon.clearAnimation();
        // MSG_DIALOG_TIMEOUT
        main.handler.removeMessages(20100);
        super.dismiss();
    }
}
