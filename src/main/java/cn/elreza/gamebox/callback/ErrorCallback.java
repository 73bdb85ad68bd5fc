package cn.elreza.gamebox.callback;

/**
 * Http请求错误监听事件对象
 */
public interface ErrorCallback {
    /**
     * Http请求错误监听动作
     */
    void onError();
}
