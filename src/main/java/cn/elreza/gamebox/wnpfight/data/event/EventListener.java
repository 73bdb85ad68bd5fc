package cn.elreza.gamebox.wnpfight.data.event;

/** Receives the events of one type from the EventCenter. */
public interface EventListener {
    void onEvent(int type, Object data);
}
