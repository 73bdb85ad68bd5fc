package cn.elreza.ko.net;

import android.content.Context;

/** Keeps the application context for the app's network library. */
public class NetworkManager {
    static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /** Set-up for a configured test server, without a context. */
    public static void initDefault() {
        context = null;
    }
}
