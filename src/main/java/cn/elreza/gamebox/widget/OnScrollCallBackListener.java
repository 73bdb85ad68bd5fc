/*
 * Called by RefreshableListView on every scroll and every scroll state change, with no arguments.
 */
package cn.elreza.gamebox.widget;

public interface OnScrollCallBackListener {
    void onScrolled();
}
