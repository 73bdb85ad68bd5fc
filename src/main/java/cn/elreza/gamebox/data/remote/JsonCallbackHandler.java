/*
 * Adapts the JSON response handler to a ResponseCallback. On success it hands on the parsed
 * JSONObject or JSONArray with its status code. On failure it hands on only the Throwable and
 * drops the error body. With a null callback every event does nothing. GameDataLoader uses it for
 * its JSON requests.
 */
package cn.elreza.gamebox.data.remote;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONObject;

final class JsonCallbackHandler extends JsonHttpResponseHandler {
    private final ResponseCallback callback;

    JsonCallbackHandler(ResponseCallback callback) {
        super();
        this.callback = callback;
    }

    /** A request that fails before an answer (no connection, a timeout) is reported with a text. */
    @Override
    public void onFailure(Throwable e, String content) {
        if (callback != null) {
            callback.onError(e);
        }
    }

    @Override
    public void onFailure(Throwable e, JSONArray errorResponse) {
        if (callback != null) {
            callback.onError(e);
        }
    }

    @Override
    public void onFailure(Throwable e, JSONObject errorResponse) {
        if (callback != null) {
            callback.onError(e);
        }
    }

    @Override
    public void onSuccess(int statusCode, JSONArray response) {
        if (callback != null) {
            callback.onResult(statusCode, response);
        }
    }

    @Override
    public void onSuccess(int statusCode, JSONObject response) {
        if (callback != null) {
            callback.onResult(statusCode, response);
        }
    }
}
