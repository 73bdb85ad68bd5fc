/*
 * Passes the raw bytes of a successful response to a ResponseCallback after the base class's own
 * success handling; failures are not forwarded. GameDataLoader pairs it with FileSaveCallback to
 * refresh cache files.
 */
package cn.elreza.gamebox.data.remote;

import com.loopj.android.http.MyBinaryHttpResponseHandler;

final class SuccessOnlyBinaryHandler extends MyBinaryHttpResponseHandler {
    
    private final ResponseCallback callback;

    SuccessOnlyBinaryHandler(ResponseCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void onSuccess(int statusCode, byte[] data) {
        super.onSuccess(statusCode, data);
        if (callback != null) {
            callback.onResult(statusCode, data);
        }
    }

}
