/*
 * Every method forwards to the engine made with this client and returns its answer unchanged. The
 * getters read engine fields or methods, so they return whatever the engine holds at that moment.
 * Lists take two steps. First requestFieldList or requestDeskList sends a request. The page then
 * arrives later as event 2005 or 2009 to the listeners added with addListener, after EngineHandler
 * has cleared the matching pending mark. Only then do getFieldList or getDeskList hold that page.
 */
package cn.elreza.gamebox.wnp;

import java.util.List;

/**
 * The engine's public side: creates the one WnpEngine and passes on the calls of the screens'
 * hub (GameManager2), whose engine members are package-private.
 */
public final class WnpClient {
    /**
     * Created once with the client and never replaced, so connection, login and desk state all
     * live in this one engine.
     */
    private final WnpEngine engine = new WnpEngine();

    public boolean connect(String serverIp, int serverPort) {
        return engine.connect(serverIp, serverPort);
    }

    public boolean disconnect() {
        return engine.disconnect();
    }

    public boolean isConnected() {
        // This reads a field rather than calling a method, so it returns the engine's flag as last
        // stored.
        return engine.connected;
    }

    public boolean relogin(String serverIp, int serverPort) {
        return engine.relogin(serverIp, serverPort);
    }

    public int gameRelogin() {
        return engine.gameRelogin();
    }

    public boolean addListener(EngineListener listener) {
        return engine.addListener(listener);
    }

    public int login(String userName, String token, int serverId, int roomIndex) {
        // Passes 0 for the engine's last two parameters; the result code comes straight back from
        // the engine.
        return engine.wncLoginGame(userName, token, serverId, roomIndex, 0, 0);
    }

    public int logout() {
        return engine.wncLogoutGame();
    }

    public UserInfo getLoginInfo() {
        return engine.getLoginInfoIfReady();
    }

    public FieldList getFieldList() {
        // Returns the page the engine holds now; for a fresh page, call requestFieldList and wait
        // for event 2005.
        return engine.fieldInfo;
    }

    public void requestFieldList(int page) {
        // Returns nothing; the answer comes as event 2005, which also lets the engine send its
        // next field-list request.
        engine.requestFieldList(page);
    }

    public RoomInfo getFieldInfo(int fieldId) {
        return engine.getFieldInfo(fieldId);
    }

    public RoomInfo pickRandomField() {
        return engine.pickRandomField();
    }

    public List getStakeOptions() {
        return engine.getStakeOptions();
    }

    public int joinField(int fieldId) {
        return engine.wncJoinField(fieldId);
    }

    public int leaveField(int fieldId) {
        return engine.leaveField(fieldId);
    }

    public int quickJoin(int fieldId) {
        return engine.wncQuickJoin(fieldId);
    }

    public DeskList getDeskList() {
        // Works like the field list, with requestDeskList and event 2009.
        return engine.deskInfo;
    }

    public void requestDeskList(int page) {
        engine.requestDeskList(page);
    }

    public Desk getDesk(int deskId) {
        return engine.getDeskInfo(deskId);
    }

    public int searchDesk(int deskId) {
        return engine.wncSearchDesk(deskId);
    }

    public int joinDesk(int deskId, String password) {
        return engine.wncJoinDesk(deskId, password);
    }

    public int createDesk(String password, int cost) {
        return engine.createDesk(password, cost);
    }

    public int leaveDesk(int deskId, boolean resetDeskState) {
        return engine.leaveDesk(deskId, resetDeskState);
    }

    public DeskInfo getDeskState() {
        return engine.deskState;
    }

    public List getDeskUsers(int deskId) {
        return engine.getDeskUsers(deskId);
    }

    public PlayerInfo findDeskUser(int deskId, PlayerInfo player) {
        return engine.findDeskUser(deskId, player);
    }

    public DeskStatusState getDeskStatus() {
        return engine.deskStatus;
    }

    public DeskInfo2 getDeskResult(int seat) {
        return engine.getDeskResult(seat);
    }

    public GameCoinState getGameCoins() {
        return engine.gameCoins;
    }

    public int deskReady() {
        return engine.wncDeskReady();
    }

    public int cancelReady() {
        return engine.wncCancelDeskReady();
    }

    public int deskStart() {
        return engine.wncDeskStart();
    }

    public int reportDeskResult(int state) {
        return engine.wncReportDeskResult(state);
    }

    public int updateGameCoins() {
        return engine.wncUpdateGameCoins();
    }

    public int updateUserCoins(int userId) {
        return engine.wncUpdateUserCoins(userId);
    }

    public void setAccumulateResults(boolean accumulate) {
        engine.setAccumulateResults(accumulate);
    }

    public int initPlatform(int platformId, String url) {
        return engine.initPlatform(platformId, url);
    }

    public int sendJoin(int peerId) {
        // The calls from here on forward to the engine's wnp methods, which take ROM names, seats
        // and peer ids; their int results pass through unchanged.
        return engine.wnpSendJoin(peerId);
    }

    public int loadGame(String rom, int seat) {
        return engine.wnpLoadGame(rom, seat);
    }

    public int start(String rom, int seat, int peerId) {
        return engine.wnpStart(rom, seat, peerId);
    }

    public int clearFlags(int first, int second, int third) {
        return engine.wnpClearFlags(first, second, third);
    }

    public int reset() {
        return engine.wnpReset();
    }

    public int stop() {
        return engine.wnpStop();
    }

    public int unloadGame() {
        return engine.wnpUnLoadGame();
    }

    public int uninit() {
        return engine.wnpUninit();
    }
}
