package cn.elreza.gamebox.np;

import java.util.List;

/** Stand-in: told by NpHelper which game servers answered its search. */
public interface NpConnectCallback {
    void onServersFound(List<GameServer> servers);
}
