/*
 * Passes Handler messages to a MessageCallback held only weakly, so the handler never keeps the
 * callback alive; messages are dropped once it is collected.
 */
package cn.elreza.lib.util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public final class WeakHandler extends Handler {

    WeakReference callbackRef;

    public WeakHandler(MessageCallback callback) {
        callbackRef = new WeakReference(callback);
    }

    @Override
    public final void handleMessage(Message msg) {
        MessageCallback callback = (MessageCallback) callbackRef.get();
        if (callback != null) {
            callback.onMessage(msg);
        }
    }

}
