package cn.elreza.gamebox.np;

/** Stand-in: told by NpClient whether it has joined a host. */
public interface NpListener {
    void onConnect(boolean joined, String hostName, String ownName);
}
