/*
 * Receives the result of loading the update description and turns it into a prompt or a result
 * code. A failure, or a result that is not an UpdateInfo, reports 1. A valid result is first
 * recorded in TimeCtrlPrefs and then either shown as a dialog whose accept button starts the
 * download, or reported as 3. When the dialog is shown, the UpdateCallback is not called.
 */
package cn.elreza.gamebox.callback;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import cn.elreza.gamebox.data.cache.LoadCallback;

/**
 * 获取新版本信息的回调对象
 * 
 */
final class UpdateLoadCallback implements LoadCallback {
    private final Context context;
    private final boolean force;
    private final UpdateCallback callback;
    
    UpdateLoadCallback(Context context, boolean force, UpdateCallback callback) {
        this.context = context;
        this.force = force;
        this.callback = callback;
    }

    @Override
    public final void onFailure() {
        if (callback != null) {
            callback.onUpdateResult(1);
        }
    }

    @Override
    public final void onSuccess(Object data) {
        if (data == null || !(data instanceof UpdateInfo)) {
            if (callback != null) {
                callback.onUpdateResult(1);
            }
            return;
        }
        
        UpdateInfo info = (UpdateInfo) data;
        // 写入时间记录文件 更新时间及延时天数
        TimeCtrlPrefs prefs = new TimeCtrlPrefs(context);
        long currentTimeMillis = System.currentTimeMillis();
        int delayDay = info.delayDay;
        SharedPreferences.Editor editor = prefs.sharedPreferences.edit();
        // "up_last" keeps the check time in epoch milliseconds and "up_delay" keeps the delay in
        // days; commit writes synchronously on this thread.
        editor.putLong("up_last", currentTimeMillis);
        editor.putInt("up_delay", delayDay);
        editor.commit();

        // The prompt appears for types above zero, but for type 1 only when force is set. So type
        // 0 gives 3, and type 1 without force gives 3. Type 1 with force, or type 2, gives a
        // prompt with a decline button, and type 3 gives a prompt without one.
        boolean b1 = (info.type > 0);
        if (info.type == 1 && !force) {
            b1 = false;
        }

        if (b1) {
            // 显示发现新版本的对话框
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setTitle("更新提示")
                    .setPositiveButton(
                            "立即更新", new UpdateClickListener(context, info))
                    // 拼装提示信息，换行显示
                    .setMessage(info.message + "\n" + info.description)
                    .setOnKeyListener(new UpdateKeyListener(info));
            // 强制升级，不能选择暂不更新
            if (info.type != 3) {
                builder.setNegativeButton("暂不更新", new DismissClickListener());
            }
            builder.create().show();
        } else if (callback != null) {
            // 已是最新版本
            callback.onUpdateResult(3);
        }
    }
}
