package cn.elreza.gamebox.callback;

/**
 * 数据拉取完成回调事件对象
 */
public interface CompleteCallback {
    /**
     * 数据拉取完成回调动作
     * 
     * @param responseCode http请求代码
     */
    void onComplete(int responseCode);
}
