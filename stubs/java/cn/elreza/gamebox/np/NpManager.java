package cn.elreza.gamebox.np;

/** Stand-in: the netplay engine's parts, one of each, as the LAN fight screens reach them. */
public class NpManager {
    private static final NpManager instance = new NpManager();

    private final NpHelper helper = new NpHelper();
    private final NpClient client = new NpClient();
    private final NpServerHost serverHost = new NpServerHost();
    private final SyncState syncState = new SyncState();

    /** The game whose emulator runs in step with the session. */
    public static class SyncState {
        String packageName;

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void reset() {
            packageName = null;
        }
    }

    public static NpManager getInstance() {
        return instance;
    }

    public NpHelper getHelper() {
        return helper;
    }

    public NpClient getClient() {
        return client;
    }

    public NpSessionHelper getSession() {
        return NpSessionHelper.getInstance();
    }

    public NPJNI getJni() {
        return NPJNI.getInstance();
    }

    public NpServerHost getServerHost() {
        return serverHost;
    }

    public SyncState getSyncState() {
        return syncState;
    }
}
