package cn.elreza.gamebox.np;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in: a game the host offers on the LAN. Each gets a session id, by which NPJNI starts its
 * session; getInfo is what NpServerHost announces of it.
 */
public class NpGameInfo {
    static final Map<Integer, NpGameInfo> sessions = new HashMap<Integer, NpGameInfo>();
    static int nextSessionId = 1;

    public int sessionId;
    final int serverPort, maxPlayers;
    final String userName, packageName;

    public NpGameInfo(Object owner, int gameType, int serverPort, int clientPort, String deviceId, String userName,
            String gameId, String packageName, String gameName, String archiveId, int emuType, int players,
            int maxPlayers, int buttonCount, String appVersion) {
        this.serverPort = serverPort;
        this.userName = userName;
        this.packageName = packageName;
        this.maxPlayers = maxPlayers;
        synchronized (sessions) {
            sessionId = nextSessionId++;
            sessions.put(sessionId, this);
        }
    }

    static NpGameInfo get(int sessionId) {
        synchronized (sessions) {
            return sessions.get(sessionId);
        }
    }

    /** The announcement: host name, game package, game port and most players, tab-separated. */
    public String getInfo() {
        return userName + "\t" + packageName + "\t" + serverPort + "\t" + maxPlayers;
    }
}
