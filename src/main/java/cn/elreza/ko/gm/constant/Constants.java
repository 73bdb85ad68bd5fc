package cn.elreza.ko.gm.constant;

/** Keys of GameManager's preferences. */
public final class Constants {
    /** With a file's cid appended: true once the server's answer for that cid has been taken. */
    public static final String PREFIX_GAME_KEY = "game_cid_";
}
