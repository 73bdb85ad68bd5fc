package cn.elreza.gamebox.app.site;

/**
 * Told when the user touches the site grid, so the screen can drop the keyboard.
 */
public interface InteractionListener {
    void onInteraction();
}
