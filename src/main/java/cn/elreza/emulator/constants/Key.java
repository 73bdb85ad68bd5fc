package cn.elreza.emulator.constants;

/** Names of the emulator screens' launch extras. */
public class Key {
    /** The folder of the game's support files (drivers); without it the screen derives one. */
    public static final String INTENT_GAME_SUPPORT_PATH = "supportpath";
}
