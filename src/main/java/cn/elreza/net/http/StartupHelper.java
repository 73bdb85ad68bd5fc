package cn.elreza.net.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.elreza.gamebox.data.cache.AppListLoader;

import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reports to the statistics server, and requests to the portal's services: a GET of the URL with
 * the parameters added to its query, answered on the main thread with the status and the body
 * (null when the request failed).
 */
public final class StartupHelper {

    /** Receives the answer of one request. */
    public interface Callback {
        void onResult(int code, String body);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StartupHelper() {
    }

    /** Reports one launch of the app, as a page view of "launch". */
    public static void reportLaunch(Context context) {
        AppListLoader.sendPgvStat("launch");
    }

    public static void requestUrl(Context context, String url, RequestParams params, Callback callback) {
        request(context, url, params, callback);
    }

    public static void sendRequest(Context context, String url, RequestParams params, Callback callback) {
        request(context, url, params, callback);
    }

    public static void request(Context context, String url, RequestParams params, final Callback callback) {
        final String full = params == null ? url : url + (url.indexOf('?') < 0 ? "?" : "&") + params.toString();
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = -1;
                String body = null;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(full).openConnection();
                    code = connection.getResponseCode();
                    if (code == 200) {
                        InputStream in = connection.getInputStream();
                        try {
                            ByteArrayOutputStream out = new ByteArrayOutputStream();
                            byte[] buffer = new byte[4096];
                            for (int n; (n = in.read(buffer)) > 0; ) {
                                out.write(buffer, 0, n);
                            }
                            body = out.toString("UTF-8");
                        } finally {
                            in.close();
                        }
                    }
                } catch (Exception e) {
                    body = null;
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                final int status = code;
                final String result = body;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(status, result);
                    }
                });
            }
        }).start();
    }
}
