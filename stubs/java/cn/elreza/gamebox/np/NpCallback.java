package cn.elreza.gamebox.np;

/**
 * Stand-in: the events of a netplay session, as the LAN fight screens receive them from NPJNI,
 * NpClient and NpSessionHelper. They come on the netplay threads.
 */
public interface NpCallback {
    /** The host listens (arg: its port), or the client has joined (data: the host's name). */
    int EVENT_STARTED = 1;
    /** A player joined the host (arg: players now, data: the player's name). */
    int EVENT_JOINED = 2;
    /** The other side left (arg: players now, data: the name). */
    int EVENT_LEFT = 3;
    /** The host started the game. */
    int EVENT_PLAY = 4;
    /** The host could not listen, or the client could not join. */
    int EVENT_ERROR = 5;
    /** The client's download of the host's game (arg: per cent received). */
    int EVENT_STATUS = 6;

    void onNpEvent(int event, int arg, Object data);
}
