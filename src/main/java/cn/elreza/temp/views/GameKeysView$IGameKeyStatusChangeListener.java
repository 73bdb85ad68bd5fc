package cn.elreza.temp.views;

public interface GameKeysView$IGameKeyStatusChangeListener {

	void onKeyStatusChange(int keyCode, int keyStatus);
}
