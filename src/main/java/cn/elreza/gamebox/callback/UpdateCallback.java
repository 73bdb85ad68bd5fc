package cn.elreza.gamebox.callback;

public interface UpdateCallback {

    /**
     * 检查更新结果回调
     * 
     * @param result 检查更新结果：1 为加载失败，3 为无需提示更新
     */
    void onUpdateResult(int result);
}
