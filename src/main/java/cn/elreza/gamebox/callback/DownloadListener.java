package cn.elreza.gamebox.callback;

/**
 * 发现新版本后的监听事件对象
 * 
 */
public interface DownloadListener {
}
