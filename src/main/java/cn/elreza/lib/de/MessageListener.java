/*
 * Callback fired on the engine thread after the engine is initialized and its message queue is
 * installed.
 */
package cn.elreza.lib.de;

public interface MessageListener {
    public abstract void onEngineStarted();
}
