package cn.elreza.gamebox.app.manager;

import android.content.Context;
import android.widget.Toast;

import cn.elreza.gamebox.callback.UpdateCallback;
import cn.elreza.lib.util.Utils;

/** 升级检查回调. */
final class UpdateCheckCallback implements UpdateCallback {

    /** The app: a turn of the device before the answer leaves the page that asked without its screen. */
    final Context context;

    UpdateCheckCallback(MoreFragment fragment) {
        this.context = fragment.getActivity().getApplicationContext();
    }

    @Override
    public final void onUpdateResult(int status) {
        // Only status 3 (already latest) and 1 (error) show a toast; any other status is left to
        // the update checker.
        switch (status) {
            case 3:
                Utils.showToast(this.context, "您已经是最新版本!", Toast.LENGTH_SHORT);
                break;

            case 1:
                Utils.showToast(this.context, "检查更新遇到错误,请稍后重试", Toast.LENGTH_SHORT);
                break;
        }
    }
}
