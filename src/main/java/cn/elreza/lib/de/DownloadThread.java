/*
 * Engine worker thread. start clears the engine's messageQueue, so RefreshTask skips its sends
 * until run has prepared a Looper, initialized the engine and installed a MessageHandler. run then
 * calls onEngineStarted if a listener is set and loops on engine messages.
 */
package cn.elreza.lib.de;

import android.os.Looper;

final class DownloadThread extends Thread {

    final DownloadEngine engine;

    DownloadThread(DownloadEngine engine) {
        super();
        this.engine = engine;
    }

    @Override
    public final void run() {
        Looper.prepare();
        DownloadEngine.initEngine(engine);
        engine.messageQueue = new MessageHandler(this);
        if (engine.messageListener != null)
            engine.messageListener.onEngineStarted();
        Looper.loop();
    }

    @Override
    public final void start() {
        engine.messageQueue = null;
        super.start();
    }
}
