package cn.elreza.net.http;

import android.content.Context;

import com.loopj.android.http.RequestParams;

/** Requests to the game servers' web services: the same GET as {@link StartupHelper#request}. */
public final class HttpUtil {

    private HttpUtil() {
    }

    public static void requestGetServer(Context context, String url, RequestParams params, StartupHelper.Callback callback) {
        StartupHelper.request(context, url, params, callback);
    }
}
