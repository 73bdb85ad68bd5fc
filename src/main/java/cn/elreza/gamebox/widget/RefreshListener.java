/*
 * Single callback that RefreshableListView fires both for a pull-down refresh and for loading more
 * at the end of the list.
 */
package cn.elreza.gamebox.widget;

public interface RefreshListener {
	public void onRefresh();
}
