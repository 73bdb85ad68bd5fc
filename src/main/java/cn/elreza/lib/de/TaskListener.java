/*
 * Callback carrying a single state value, which DownloadService uses directly as a message id.
 */
package cn.elreza.lib.de;

public interface TaskListener {
    public abstract void onStateChanged(int state);
}
