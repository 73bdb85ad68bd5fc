package cn.elreza.lib.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All values live in the one preferences file named "pref", opened in private mode (0); readers
 * and writers must use the same name.
 */
public class Prefs {
    public final static String className = Prefs.class.getName();

    /**
     * 获取SharePreference的Editor实例.
     *
     * @param pContext 应用上下文.
     * @return SharePreference的Editor实例.
     */
    private static SharedPreferences.Editor getEditor(Context pContext) {
        return pContext.getSharedPreferences("pref", Context.MODE_PRIVATE).edit();
    }

    /**
     * 设置int值.
     *
     * @param pContext       应用上下文.
     * @param pInt      设置的name.
     * @param pValue    设置的int值.
     */
    public static void setInt(Context pContext, String pInt, int pValue) {
        SharedPreferences.Editor localEditor = getEditor(pContext);
        localEditor.putInt(pInt, pValue);
        // commit() writes synchronously and blocks the caller until the value is on disk.
        localEditor.commit();
    }

    /**
     * 设置boolean值.
     *
     * @param pContext       应用上下文.
     * @param pBoolean       设置的name.
     * @param pValue    设置的boolean值.
     */
    public static void setBoolean(Context pContext, String pBoolean, boolean pValue) {
        SharedPreferences.Editor localEditor = getEditor(pContext);
        localEditor.putBoolean(pBoolean, pValue);
        localEditor.commit();
    }

    /**
     * 从 SharePreference中读取int值.
     *
     * @param pContext  应用上下文.
     * @param pInt      想读的int值的名称.
     * @param pValue 默认的int值.
     * @return 读取的int值.
     */
    public static int getInt2(Context pContext, String pInt, int pValue) {
        // Returns pValue when the key is absent; a key stored with another type makes getInt throw
        // ClassCastException.
        return pContext.getSharedPreferences("pref", Context.MODE_PRIVATE).getInt(pInt, pValue);
    }

    /**
     * 从 SharePreference中读取boolean值.
     *
     * @param pContext  应用上下文.
     * @param pName     想读的boolean值的名称.
     * @param pValue true 或 false.
     * @return true 或 false.
     */
    public static boolean getBoolean2(Context pContext, String pName, boolean pValue) {
        return pContext.getSharedPreferences("pref", Context.MODE_PRIVATE).getBoolean(pName, pValue);
    }
}
