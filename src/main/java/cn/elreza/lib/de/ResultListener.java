/*
 * Callback carrying only a notification code, which DownloadService forwards as the message id.
 */
package cn.elreza.lib.de;

public interface ResultListener {

    public abstract void onNotify(int notifyCode);
}
