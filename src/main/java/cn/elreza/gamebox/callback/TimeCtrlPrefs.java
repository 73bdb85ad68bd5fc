/*
 * Opens the private preferences file "timectrl" and exposes it; UpdateLoadCallback stores the time
 * of the last check and the delay in days there.
 */
package cn.elreza.gamebox.callback;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 最近一次检查更新的记录
 * 
 */
public final class TimeCtrlPrefs {
    /** 保存参数的文件名 */
    private static final String PREFS_FILE_NAME = "timectrl";
    /** SharedPreferences驱动类，实现键值保存至xml文件 */
    public SharedPreferences sharedPreferences;

    public TimeCtrlPrefs(Context context) {
        sharedPreferences = context.getSharedPreferences(PREFS_FILE_NAME,
                Context.MODE_PRIVATE);
    }
}
