/*
 * Called by RefreshableListView both for a released pull and for reaching the bottom with a
 * footer.
 */
package cn.elreza.gamebox.widget;

public interface OnRefreshListener extends RefreshListener {
    void onRefresh();
}
