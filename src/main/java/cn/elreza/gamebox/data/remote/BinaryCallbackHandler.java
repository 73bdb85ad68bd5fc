/*
 * Forwards both outcomes of a binary request to a ResponseCallback. Success passes the raw bytes
 * with the status code; failure passes only the error and drops the failure body.
 * GameDataLoader.loadEmuRank uses it.
 */
package cn.elreza.gamebox.data.remote;

import com.loopj.android.http.MyBinaryHttpResponseHandler;

final class BinaryCallbackHandler extends MyBinaryHttpResponseHandler
{
    private final ResponseCallback callback;

    BinaryCallbackHandler(ResponseCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void onFailure(java.lang.Throwable error, byte[] responseBody) {
        if (callback != null) {
            callback.onError(error);
        }
    }

    @Override
    public void onSuccess(int statusCode, byte[] data) {
        super.onSuccess(statusCode, data);
        if (callback != null) {
            callback.onResult(statusCode, data);
        }
    }
}
