package cn.elreza.gamebox.wnp;

/** Receives the engine's events: what (the event code), two arguments and a payload. */
public interface EngineListener {
    void onEngineEvent(String sessionKey, int what, int arg1, int arg2, Object obj, Object extra);
}
