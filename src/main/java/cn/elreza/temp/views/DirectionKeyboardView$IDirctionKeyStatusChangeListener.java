package cn.elreza.temp.views;

public interface DirectionKeyboardView$IDirctionKeyStatusChangeListener {

	void onKeyStatusChange(int keyCode, int keyStatus);
}
