/*
 * Turns an update-check result into feedback on the settings fragment. Status 0 opens the update
 * SDK's dialog with the response, status 1 opens an up-to-date notice dialog, 2 and 3 show short
 * toasts, and any other value shows a toast with the raw code.
 */
package cn.elreza.gamebox.app.manager;

import android.widget.Toast;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import cn.elreza.gamebox.R;
import cn.elreza.gamebox.widget.DialogBuilder;

final class AppUpdateListener implements UmengUpdateListener {
    final SettingsFragment fragment;

    AppUpdateListener(SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override
    public final void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
        switch (updateStatus) {
            case 0:
                UmengUpdateAgent.showUpdateDialog(this.fragment.context, updateInfo);
                return;
            case 1:
                // The notice can be closed with its OK button, through DialogDismissListener, or
                // by touching outside it.
                DialogBuilder dialog = new DialogBuilder(this.fragment.getActivity());
                dialog.iconResId = R.drawable.notice;
                dialog.title = "升级提示";
                dialog.message = "当前已是最新本版!";
                dialog.setNegativeButton(android.R.string.ok, new DialogDismissListener(this)).show().setCanceledOnTouchOutside(true);
                return;
            case 2:
                Toast.makeText(this.fragment.context, "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT).show();
                return;
            case 3:
                Toast.makeText(this.fragment.context, "超时", Toast.LENGTH_SHORT).show();
                return;
            default:
                // The numeric status is appended so that different unexpected codes can be told
                // apart.
                Toast.makeText(this.fragment.context, "检查更新遇到错误：" + updateStatus, Toast.LENGTH_SHORT).show();
                return;
        }
    }
}
