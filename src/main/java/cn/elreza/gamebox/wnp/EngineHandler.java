package cn.elreza.gamebox.wnp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Carries the engine's callbacks to the main thread and hands each event to the engine's
 * listeners. A field or desk list that arrives ends its request, so the next one can be sent.
 */
class EngineHandler extends Handler {
    private final WnpEngine engine;

    EngineHandler(WnpEngine engine) {
        super(Looper.getMainLooper());
        this.engine = engine;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 2005) {
            engine.clearFieldListPending();
        } else if (msg.what == 2009) {
            engine.clearDeskListPending();
        }
        WnpEngine.notifyListeners(engine, msg.what, msg.arg1, msg.arg2, msg.obj);
    }
}
