package cn.elreza.gamebox.np;

/**
 * Loads the netplay library that holds the online fight engine's natives (WnpEngine), once.
 */
public final class NpLibrary {
    private static boolean loaded = false;

    public static synchronized void load() {
        if (!loaded) {
            System.loadLibrary("np");
            loaded = true;
        }
    }
}
