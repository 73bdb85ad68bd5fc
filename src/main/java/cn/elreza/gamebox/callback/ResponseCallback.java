package cn.elreza.gamebox.callback;

import java.util.Map;

/**
 * Http请求头监听事件对象
 */
public interface ResponseCallback {
    /**
     * Http请求头监听动作
     * 
     * @param responseCode http请求代码
     * @param headers 请求头参数
     */
    void onResponse(int responseCode, @SuppressWarnings("rawtypes") Map headers);
}
