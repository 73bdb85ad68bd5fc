package cn.elreza.gamebox.app.manager;

import android.widget.Toast;

import cn.elreza.gamebox.callback.UpdateCallback;
import cn.elreza.lib.util.Utils;

/** 升级检查回调. */
final class UpdateCheckCallback implements UpdateCallback {

    final MoreFragment fragment;

    UpdateCheckCallback(MoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onUpdateResult(int status) {
        // Only status 3 (already latest) and 1 (error) show a toast; any other status is left to
        // the update checker.
        switch (status) {
            case 3:
                Utils.showToast(this.fragment.getActivity(), "您已经是最新版本!", Toast.LENGTH_SHORT);
                break;

            case 1:
                Utils.showToast(this.fragment.getActivity(), "检查更新遇到错误,请稍后重试", Toast.LENGTH_SHORT);
                break;
        }
    }
}
