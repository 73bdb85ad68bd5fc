package cn.elreza.gamebox.np;

/**
 * Stand-in: the session a LAN fight screen follows: its callback gets the host's start and leave
 * (from NpClient); the host's device id names the host the client expects.
 */
public class NpSessionHelper {
    private static final NpSessionHelper instance = new NpSessionHelper();

    NpCallback callback;
    NpListener listener;
    String imei;

    public static NpSessionHelper getInstance() {
        return instance;
    }

    public void setCallback(NpCallback callback) {
        this.callback = callback;
    }

    public void setListener(NpListener listener) {
        this.listener = listener;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    /** The host's session has ended: the host's listener goes; a joiner's callback is another device's. */
    public static void release() {
        instance.listener = null;
    }

    /** Forgets the session. */
    public static void reset() {
        instance.callback = null;
        instance.listener = null;
        instance.imei = null;
    }
}
