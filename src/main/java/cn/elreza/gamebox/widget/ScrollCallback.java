package cn.elreza.gamebox.widget;

/**
 * No methods. Registering a callback currently has no effect.
 */
public interface ScrollCallback {
}
