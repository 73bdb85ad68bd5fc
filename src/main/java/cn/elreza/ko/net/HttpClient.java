package cn.elreza.ko.net;

import android.content.Context;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.MyAsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cn.elreza.gamebox.data.remote.ResponseCallback;

/**
 * Sends a GET request to the app's API and reads the JSON answer into an object of the given
 * class. The callback gets the status code and that object, or the error; on a thread with a
 * Looper it is called on that thread.
 */
public class HttpClient {
    private static final AsyncHttpClient client = new MyAsyncHttpClient();

    public <T> void execute(Context context, RequestParams2 params, final Class<T> cls,
            final ResponseCallback callback) {
        client.get(context, params.getUrl(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                T result;
                try {
                    result = new Gson().fromJson(content, cls);
                } catch (RuntimeException e) {
                    callback.onError(e);
                    return;
                }
                callback.onResult(statusCode, result);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                callback.onError(error);
            }
        });
    }
}
