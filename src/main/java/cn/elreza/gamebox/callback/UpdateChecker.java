package cn.elreza.gamebox.callback;

import android.content.Context;

import cn.elreza.gamebox.data.cache.AppListLoader;

/**
 * 检查游戏客户端是否有新版本可以下载升级
 * 
 */
public final class UpdateChecker {

    /**
     * 请求新版本信息
     * 
     * @param context 调用对象的context
     * @param callback 检查结果回调
     * @param force 可选更新时是否也显示更新提示
     */
    public static void checkUpdate(
            Context context, UpdateCallback callback, boolean force) {
        // 加载新版本信息
        AppListLoader.loadAppList(context, new UpdateLoadCallback(
                context, force, callback));
    }
}
