package cn.elreza.gamebox.data.remote;

/**
 * 获取远程数据的回调接口
 */
public interface ResponseCallback {
    /**
     * 请求远程数据成功
     * @param statusCode 状态码
     * @param obj 返回结果
     */
    void onResult(int statusCode, Object obj);
    /**
     * 请求远程数据异常
     * @param e 异常错误信息
     */
    void onError(Throwable e);
}
