package cn.elreza.gamebox.ui.hp;

/** Set on a GameViewNew to be told of its clicks. */
public interface GameEventListener {
}
