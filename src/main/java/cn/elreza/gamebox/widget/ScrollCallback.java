package cn.elreza.gamebox.widget;

/**
 * The callback that RefreshableListView.setOnScrollCallBack registers: told of each scroll.
 */
public interface ScrollCallback extends OnScrollCallBackListener {
}
