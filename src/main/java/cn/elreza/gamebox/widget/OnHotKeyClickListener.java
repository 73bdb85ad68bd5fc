/*
 * Receives the text of the label tapped in HotKeyView.
 */
package cn.elreza.gamebox.widget;

public interface OnHotKeyClickListener {
	void onHotKeyClick(String hotKey);
}
