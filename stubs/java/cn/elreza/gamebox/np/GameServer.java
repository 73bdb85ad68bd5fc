package cn.elreza.gamebox.np;

/** Stand-in: a LAN game host that answered NpHelper's search. */
public class GameServer {
    /** The host player's name. */
    public String name;
    public String host;
    /** The game's package name, which names its files. */
    public String fileId;
    public int port;
    public int playerCount;
    public int maxPlayers;

    @Override
    public String toString() {
        return name + "@" + host + ":" + port + " " + fileId + " " + playerCount + "/" + maxPlayers;
    }
}
