package cn.elreza.gamebox.wnpfight.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import cn.elreza.gamebox.login.core.LoginManager;
import cn.elreza.gamebox.wnp.DeskInfo;
import cn.elreza.gamebox.wnp.DeskInfo2;
import cn.elreza.gamebox.wnp.DeskJoin;
import cn.elreza.gamebox.wnp.DeskList;
import cn.elreza.gamebox.wnp.DeskPlayers;
import cn.elreza.gamebox.wnp.DeskUserList;
import cn.elreza.gamebox.wnp.BalanceEvent;
import cn.elreza.gamebox.wnp.CoinResult;
import cn.elreza.gamebox.wnp.Desk;
import cn.elreza.gamebox.wnp.EngineListener;
import cn.elreza.gamebox.wnp.ExchangeResult;
import cn.elreza.gamebox.wnp.MatchLeaveInfo;
import cn.elreza.gamebox.wnp.MatchOverInfo;
import cn.elreza.gamebox.wnp.PlayerInfo;
import cn.elreza.gamebox.wnp.PlayerState;
import cn.elreza.gamebox.wnp.PlayerStateList;
import cn.elreza.gamebox.wnp.RechargeResult;
import cn.elreza.gamebox.wnp.RoomInfo;
import cn.elreza.gamebox.wnp.RoomListInfo;
import cn.elreza.gamebox.wnp.UserInfo;
import cn.elreza.gamebox.wnp.WnpClient;
import cn.elreza.gamebox.wnpfight.data.event.EventCenter;
import cn.elreza.gamebox.wnpfight.data.model.RoomItem;
import cn.elreza.gamebox.wnpfight.data.model.RoomList;
import cn.elreza.gamebox.wnpfight.fight.ActivityMame;
import cn.elreza.ko.KOApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fight screens' hub: holds the online engine, connects and logs in to the room (game
 * server) the user enters, and hands each engine event to the newest screen listener with the
 * payload the screens read. Session losses (logout, kick, relogin failure, error) open
 * ActivityWnpTip, or wait for the app to come to the front. Safe to call before login: until
 * then the getters answer empty.
 */
public final class GameManager2 {
    /** The game the online hall serves, its ROM and the server that lists its rooms. */
    static final String GAME_ID = "kof97";
    static final String GAME_ROM = "kof97";
    static final int DEFAULT_AVATAR = 2130838241;
    /** Seconds between two desk-list refreshes in a private room. */
    static final int REFRESH_SECONDS = 5;

    private static GameManager2 instance;

    private WnpClient client;
    private final List<EngineListener> listeners = new ArrayList<EngineListener>();
    private final Map<String, FightInfoListener> fightListeners = new HashMap<String, FightInfoListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            requestDeskList(activeRoomType);
            handler.postDelayed(this, REFRESH_SECONDS * 1000L);
        }
    };
    private RoomList roomList;
    private String userName, token;
    private String serverHost, fightServer;
    private int serverPort, fightServerId;
    private int currentRoom = -1, selectedDesk = -1, activeRoomType = -1, lastDeskId = -1, matchId;
    private int pageState;
    private int fightToken;
    private boolean birdMode, background;
    private int pendingTip = -1;
    /** The user's row at the last desk joined, which the engine updates with each match's results. */
    private PlayerInfo ownRow;
    /** The other players at the last desk left, and its id. */
    private List<PlayerInfo> leftPlayers = new ArrayList<PlayerInfo>();
    private int leftDeskId = -1;

    private final EngineListener router = new EngineListener() {
        @Override
        public void onEngineEvent(String sessionKey, int what, int arg1, int arg2, Object obj, Object extra) {
            route(sessionKey, what, arg1, arg2, obj);
        }
    };

    public static synchronized GameManager2 getInstance() {
        if (instance == null) {
            instance = new GameManager2();
        }
        return instance;
    }

    public static int getDefaultAvatar() {
        return DEFAULT_AVATAR;
    }

    /** The match mode given to init: 1 for bird (spectator) mode. */
    public static int create(boolean bird) {
        return bird ? 1 : 0;
    }

    private WnpClient client() {
        if (client == null) {
            client = new WnpClient();
        }
        return client;
    }

    // ---- the account and the room (game server) ----

    /** The signed-in account the engine logs in with: its name and session token. */
    public void setAccount(String userName, String token) {
        this.userName = userName;
        this.token = token;
    }

    /** The signed-in account's name, or null before sign-in. */
    public String getAccountName() {
        return userName;
    }

    public void setCurrentRoomList(RoomList list) {
        roomList = list;
    }

    public RoomList getCurrentRoomList() {
        return roomList;
    }

    public RoomList getRoomList() {
        return roomList;
    }

    private RoomItem findRoom(String groupId, int index) {
        if (roomList != null) {
            for (RoomItem item : roomList.rooms) {
                if (item.roomIndex == index && (groupId == null ? item.groupId == null : groupId.equals(item.groupId))) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Connects to the game server of the room with this group and index and logs in; the answer
     * comes as event 2002. False when the room is unknown or closed, or the link fails.
     */
    public boolean enterRoom(String groupId, int index) {
        RoomItem item = findRoom(groupId, index);
        if (item == null || item.state == 0) {
            return false;
        }
        WnpClient engine = client();
        if (engine.isConnected() && !(item.host.equals(serverHost) && item.port == serverPort)) {
            engine.disconnect();
        }
        if (!engine.isConnected()) {
            if (!engine.connect(item.host, item.port)) {
                return false;
            }
            engine.addListener(router);
        }
        serverHost = item.host;
        serverPort = item.port;
        return engine.login(userName, token, item.id, item.roomIndex) == 0;
    }

    /** Whether the user can go back to the desk left in this room. */
    public boolean checkRoom(String name, int id) {
        if (lastDeskId == -1 || roomList == null || getUserInfo() == null) {
            return false;
        }
        for (RoomItem item : roomList.rooms) {
            if (item.id == id && item.name != null && item.name.equals(name)) {
                return true;
            }
        }
        return false;
    }

    /** Asks for the fields of the game server (event 2005). */
    public void requestRoomList() {
        if (client != null) {
            client.requestFieldList(0);
        }
    }

    public void clearRoomState() {
        leaveRoom(-1);
        currentRoom = -1;
    }

    public void enterRoom(int roomId) {
        currentRoom = roomId;
        client().joinField(roomId);
    }

    public RoomInfo getQuickRoom() {
        return client == null ? null : client.pickRandomField();
    }

    /** Quick join: a desk of this field with a free seat (event 2013). */
    public void requestDesk(int roomId) {
        client().quickJoin(roomId);
    }

    public RoomInfo getRoom(int roomId) {
        return client == null ? null : client.getFieldInfo(roomId);
    }

    public RoomInfo getRoomInfo(int roomId) {
        return getRoom(roomId);
    }

    public void setCurrentRoom(int roomId) {
        currentRoom = roomId;
    }

    public void leaveRoom(int roomId) {
        if (client != null) {
            client.leaveField(roomId);
        }
    }

    public void leaveRoom(int roomId, boolean leaveDesk) {
        if (leaveDesk) {
            leaveDesk(-1);
        }
        leaveRoom(roomId);
    }

    /** Leaves the field and takes a seat in it again (the answer is event 2013). */
    public void switchRoom(int roomId) {
        leaveRoom(roomId);
        requestDesk(roomId);
    }

    public void setPageState(int state) {
        pageState = state;
    }

    public void pauseGame() {
        stopRefreshTimer();
    }

    // ---- desks ----

    /** Goes back to the desk left (the hall's rejoin); the user id names who rejoins. */
    public void joinDesk(String userId, int deskId) {
        client().joinDesk(deskId > 0 ? deskId : lastDeskId, null);
    }

    public void joinDesk(int deskId, String password) {
        client().joinDesk(deskId, password);
    }

    public int createDesk(String password, int cost) {
        return client().createDesk(password, cost);
    }

    public void setActiveRoomType(int type) {
        activeRoomType = type;
    }

    /** The desks of one type of the current field (event 2009). */
    public void requestDeskList(int type) {
        activeRoomType = type;
        if (client != null) {
            client.requestDeskList(type);
        }
    }

    /** Looks a desk up by its number (event 2037). */
    public void queryDesk(int deskId) {
        client().searchDesk(deskId);
    }

    public void stopRefreshTimer() {
        handler.removeCallbacks(refreshTask);
    }

    public void resetRefreshTimer(int type) {
        stopRefreshTimer();
        activeRoomType = type;
        handler.postDelayed(refreshTask, REFRESH_SECONDS * 1000L);
    }

    /** The stakes a new desk of the current field can take. */
    public List getSeatOptions() {
        return client == null ? new ArrayList() : client.getStakeOptions();
    }

    public Desk getDesk(int deskId) {
        return client == null ? null : client.getDesk(deskId);
    }

    /** The other players at the desk, whom the result screens name as the opponent: also at the desk a forfeit has left. */
    public List getPlayers(int deskId) {
        List<PlayerInfo> players = getDeskPlayers(deskId);
        return players.isEmpty() && deskId == leftDeskId ? leftPlayers : players;
    }

    /** Everyone at the desk. */
    private List deskUsers(int deskId) {
        return client == null ? new ArrayList() : client.getDeskUsers(deskId);
    }

    /** The other players at the desk: the user is left out. */
    public List<PlayerInfo> getDeskPlayers(int deskId) {
        List<PlayerInfo> players = new ArrayList<PlayerInfo>();
        UserInfo user = getUserInfo();
        for (Object item : deskUsers(deskId)) {
            PlayerInfo player = (PlayerInfo) item;
            if (user == null || player.userId != user.userId) {
                players.add(player);
            }
        }
        return players;
    }

    public DeskInfo2 getDeskInfo2(int deskId) {
        DeskInfo2 result = client == null ? null : client.getDeskResult(client.getDeskState().seat);
        return result != null && result.deskId == deskId ? result : null;
    }

    public void selectDesk(int deskId) {
        selectedDesk = deskId;
    }

    public void leaveSeat(int deskId, boolean reset) {
        if (client != null) {
            leftDeskId = client.getDeskState().deskId;
            leftPlayers = getDeskPlayers(leftDeskId);
            client.leaveDesk(deskId, reset);
        }
        lastDeskId = -1;
    }

    public void leaveDesk(int deskId) {
        leaveSeat(deskId, true);
    }

    // ---- the user ----

    public UserInfo getUserInfo() {
        return client == null ? null : client.getLoginInfo();
    }

    public int getUserId() {
        UserInfo user = getUserInfo();
        return user == null ? 0 : user.userId;
    }

    public boolean isMember() {
        UserInfo user = getUserInfo();
        return user != null && user.memberLevel > 0;
    }

    /** Ranked by medal level rather than by coins. */
    public boolean isDegreeMode() {
        UserInfo user = getUserInfo();
        return user != null && user.medalLevel > 0;
    }

    /** Not yet ranked: no score. */
    public boolean isLowLevel() {
        UserInfo user = getUserInfo();
        return user == null || user.score <= 0;
    }

    public int getCoins() {
        UserInfo user = getUserInfo();
        return user == null ? 0 : user.balance;
    }

    public int getGold() {
        return getCoins();
    }

    public int getDiamonds() {
        UserInfo user = getUserInfo();
        return user == null ? 0 : user.diamonds;
    }

    public int getBeans() {
        return getDiamonds();
    }

    // ---- the game ----

    public String getGameId() {
        return GAME_ID;
    }

    public String getGameName() {
        return GAME_ROM;
    }

    /** The game's icon address; none: the screens show the default icon. */
    public String getGameIcon() {
        return null;
    }

    public int getDefaultIconRes() {
        return cn.elreza.gamebox.R.drawable.icon;
    }

    public int getImageCacheDir() {
        return getDefaultIconRes();
    }

    public int getDefaultAvatarResId() {
        return DEFAULT_AVATAR;
    }

    public int getDefaultAvatarRes() {
        return DEFAULT_AVATAR;
    }

    // ---- the fight: the link to the opponent and the match ----

    public void initEngine() {
        client();
    }

    public void prepareFight() {
        if (client != null) {
            client.reset();
        }
    }

    /** The fight server of the desk, which the match links through. */
    public void setServer(String ip, int port, int serverId) {
        fightServer = ip + ":" + port;
        fightServerId = serverId;
    }

    /** Drops the link being made to the opponent. */
    public void disconnect() {
        fightListeners.clear();
        if (client != null) {
            client.stop();
        }
    }

    public void releaseEngine() {
        if (client != null) {
            client.uninit();
        }
    }

    /**
     * Listens for the link to the opponent of the desk, which this starts; the answer comes to
     * the listener. Returns the token that removes it.
     */
    public String addFightInfoListener(FightInfoListener listener) {
        String key = String.valueOf(++fightToken);
        fightListeners.put(key, listener);
        List<PlayerInfo> others = getDeskPlayers(client().getDeskState().deskId);
        if (!others.isEmpty()) {
            client.sendJoin(others.get(0).userId);
        }
        return key;
    }

    public void removeFightInfoListener(String key) {
        if (key != null) {
            fightListeners.remove(key);
        }
    }

    /** Starts ActivityMame on the desk's match, with the game's ROM file (as the store keeps it), as an online fight. */
    public void launchFight(Activity activity, DeskInfo desk, String source) {
        desk.matchId = matchId;
        Intent intent = new Intent(activity, ActivityMame.class);
        intent.putExtra("deskJoin", desk);
        intent.putExtra("pkgname", GAME_ROM + ".zip");
        intent.putExtra("entertype", 1);
        activity.startActivity(intent);
    }

    public Object getBirdClient() {
        return null;
    }

    public boolean isBirdMode() {
        return birdMode;
    }

    /** A new match at the desk: both sides' won rounds go back to 0. */
    public void resetMatch(int first, int second) {
        for (Object player : deskUsers(client == null ? -1 : client.getDeskState().deskId)) {
            ((PlayerInfo) player).sessionWins = 0;
        }
        if (client != null) {
            client.clearFlags(first, second, 0);
        }
    }

    public void resetMatch(int deskId, boolean keepScore) {
        if (client != null) {
            client.setAccumulateResults(keepScore);
            client.reset();
        }
    }

    /** The opponent, if still at the desk. */
    public PlayerInfo refreshOpponent(int deskId, PlayerInfo opponent) {
        return client == null ? null : client.findDeskUser(deskId, opponent);
    }

    /** Asks for a player's coins (event 2041). */
    public void requestPlayerCoins(int userId) {
        client().updateUserCoins(userId);
    }

    /** After a fight: asks for the user's coins (event 2034). */
    public void requestGameCoins() {
        client().updateGameCoins();
    }

    /** The desk owner starts the fight. */
    public void requestStartFight() {
        client().deskStart();
    }

    /** The challenger accepts the fight: ready. */
    public void acceptFight() {
        client().deskReady();
    }

    public void init(int mode) {
        birdMode = mode == 1;
    }

    public void prepareMatch() {
        DeskInfo desk = client().getDeskState();
        client.initPlatform(fightServerId, fightServer);
        client.loadGame(GAME_ROM, desk.seat);
    }

    public void startMatch() {
        List<PlayerInfo> others = getDeskPlayers(client().getDeskState().deskId);
        client.start(GAME_ROM, client.getDeskState().seat, others.isEmpty() ? 0 : others.get(0).userId);
    }

    /** Reports how the user's side of the match ended (the server answers with the results). */
    public void sendState(int state) {
        client().reportDeskResult(state);
    }

    public void stopWaiting() {
        fightListeners.clear();
    }

    public void stopGame() {
        if (client != null) {
            client.stop();
        }
    }

    public void clearFlags(int first, int second) {
        if (client != null) {
            client.clearFlags(first, second, 0);
        }
    }

    public void releaseMatch() {
        if (client != null) {
            client.unloadGame();
        }
    }

    /** Type 2 keeps each player's best score instead of adding the match's to it. */
    public void setPlayScoreType(int type) {
        client().setAccumulateResults(type != 2);
    }

    // ---- listeners and events ----

    public void addEngineListener(EngineListener listener) {
        addListener(listener);
    }

    public void removeEngineListener(EngineListener listener) {
        removeListener(listener);
    }

    public void addListener(EngineListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(EngineListener listener) {
        listeners.remove(listener);
    }

    public void checkAppRestarted() {
        showPendingTip();
    }

    public void onAppForeground() {
        background = false;
        showPendingTip();
    }

    public void onAppBackground() {
        background = true;
    }

    private void showPendingTip() {
        if (pendingTip != -1 && !background) {
            int type = pendingTip;
            pendingTip = -1;
            Context context = KOApplication.getInstance();
            Intent intent = new Intent(context, ActivityWnpTip.class);
            intent.putExtra("key_type", type);
            intent.putExtra("gameid", GAME_ID);
            intent.putExtra("key_ntf_coins", getCoins());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    private DeskJoin copyDesk(DeskInfo state) {
        DeskJoin desk = new DeskJoin();
        desk.fieldId = state.fieldId;
        desk.deskId = state.deskId;
        desk.result = state.result;
        desk.status = state.status;
        desk.rate = state.rate;
        desk.oddValue = state.oddValue;
        desk.evenValue = state.evenValue;
        desk.cost = state.cost;
        desk.seat = state.seat;
        desk.playerCount = state.playerCount;
        desk.maxPlayers = state.maxPlayers;
        desk.password = state.password;
        desk.matchId = matchId;
        // The room's reward (event 2005) is paid on this desk's stake, and its fee in full.
        desk.rewardRate = state.cost;
        desk.feePercent = 100;
        return desk;
    }

    /** The user's own row at the desk, null before login or away from a desk. */
    private PlayerInfo selfAtDesk() {
        UserInfo user = getUserInfo();
        for (Object item : deskUsers(client.getDeskState().deskId)) {
            if (user != null && ((PlayerInfo) item).userId == user.userId) {
                return (PlayerInfo) item;
            }
        }
        return null;
    }

    /** The user holds the numbers of the own row at the desk: the server's, as the engine keeps them through a match. */
    private void holdOwnRow() {
        UserInfo user = getUserInfo();
        user.wins = ownRow.wins;
        user.losses = ownRow.losses;
        user.score = ownRow.score;
        user.balance = ownRow.coins;
        user.sessionWins = ownRow.sessionWins;
    }

    /** Turns an engine event into the payload the screens read, then hands it on. */
    void route(String sessionKey, int what, int arg1, int arg2, Object obj) {
        switch (what) {
            case 2002:
                obj = getUserInfo();
                if (arg1 == 0) {
                    // The login answers the user's score as the primary rank.
                    ((UserInfo) obj).score = ((UserInfo) obj).primaryRank;
                    // Another account signed in: the numbers held from the last one's desk row are not its own.
                    if (ownRow != null && ownRow.userId != ((UserInfo) obj).userId) {
                        ownRow = null;
                        ((UserInfo) obj).wins = ((UserInfo) obj).losses = ((UserInfo) obj).sessionWins = 0;
                    }
                    requestRoomList();
                }
                break;
            case 2005: {
                RoomListInfo info = new RoomListInfo();
                info.rooms = new ArrayList(client.getFieldList().fields);
                // Rate and reward: the per cent of a desk's stake the winner takes (the server pays it all);
                // the fee: the room's cost, which the server charges each player at the start.
                // Status 2: the private room (type 2), whose desks the user leaves without leaving the room.
                for (Object room : info.rooms) {
                    ((RoomInfo) room).status = ((RoomInfo) room).type == 2 ? 2 : 0;
                    ((RoomInfo) room).rate = ((RoomInfo) room).reward = 100;
                    ((RoomInfo) room).baseScore = ((RoomInfo) room).cost;
                }
                obj = info;
                break;
            }
            case 2007:
                obj = Integer.valueOf(arg2);
                break;
            case 2009: {
                DeskList list = client.getDeskList();
                list.typeCount = Math.max(1, list.total);
                for (Object desk : list.desks) {
                    ((Desk) desk).minGold = ((Desk) desk).cost;
                }
                obj = list;
                break;
            }
            case 2037:
                // A desk asks at least its stake of whoever sits at it.
                if (obj instanceof Desk) {
                    ((Desk) obj).minGold = ((Desk) obj).cost;
                }
                break;
            case 2011:
            case 2013:
            case 2016: {
                DeskJoin desk = copyDesk(client.getDeskState());
                if (arg1 == 0) {
                    lastDeskId = desk.deskId;
                    currentRoom = desk.fieldId != -1 ? desk.fieldId : currentRoom;
                    desk.fieldId = currentRoom;
                }
                obj = desk;
                break;
            }
            case 2014: {
                DeskPlayers players = new DeskPlayers();
                players.players = getDeskPlayers(client.getDeskState().deskId);
                PlayerInfo self = selfAtDesk();
                if (self != null) {
                    ownRow = self;
                    holdOwnRow();
                }
                obj = players;
                break;
            }
            case 2021: {
                PlayerStateList list = new PlayerStateList();
                list.states = new ArrayList();
                for (DeskUserList entry : client.getDeskStatus().entries) {
                    PlayerState state = new PlayerState();
                    state.userId = entry.userId;
                    state.state = entry.state;
                    list.states.add(state);
                }
                obj = list;
                break;
            }
            case 2023:
                matchId++;
                // A new match adds its results to the scores: a forfeit's keeping of the best score held for its own match only.
                client.setAccumulateResults(true);
                break;
            case 2025: {
                MatchOverInfo over = new MatchOverInfo();
                over.matchId = matchId;
                // The user's row as the match's results left it, also when a forfeit has left the desk.
                if (ownRow != null && getUserInfo() != null) {
                    holdOwnRow();
                }
                obj = over;
                break;
            }
            case 2027:
                if (obj instanceof MatchLeaveInfo) {
                    ((MatchLeaveInfo) obj).matchId = matchId;
                }
                break;
            case 2034: {
                CoinResult coins = new CoinResult();
                coins.coins = client.getGameCoins().coins;
                UserInfo user = getUserInfo();
                if (arg1 == 0 && user != null) {
                    user.balance = coins.coins;
                }
                obj = coins;
                break;
            }
            case 2035:
                // Type 1: the user's coins fell below what the room asks.
                if (arg1 == 1) {
                    openTip(2);
                }
                // Type 2 is a recharge credited, type 3 an exchange; other notices change the balance.
                if (obj instanceof BalanceEvent) {
                    BalanceEvent event = (BalanceEvent) obj;
                    UserInfo user = getUserInfo();
                    if (user != null) {
                        user.balance += event.amount;
                    }
                    obj = event.type == 2 ? new RechargeResult() : event.type == 3 ? new ExchangeResult() : event;
                }
                break;
            case 2041:
                obj = Integer.valueOf(arg2);
                break;
            case 100100:
                for (FightInfoListener listener : new ArrayList<FightInfoListener>(fightListeners.values())) {
                    listener.onFightInfo(true);
                }
                break;
            case 2003:
            case 2030:
                openTip(1);
                break;
            case 2043:
                if (arg1 != 0) {
                    openTip(0);
                }
                break;
            case 100000:
                openTip(0);
                break;
            default:
                break;
        }
        if (what == 2034 || what == 2035) {
            EventCenter.post(2, obj);
        }
        // The signed-in account shows the coins the game server answered.
        if (getUserInfo() != null) {
            LoginManager.currentUser.coins = getUserInfo().balance;
        }
        // The newest listener gets the event, as the engine hands its events on.
        if (!listeners.isEmpty()) {
            listeners.get(listeners.size() - 1).onEngineEvent(sessionKey, what, arg1, arg2, obj, null);
        }
    }

    private void openTip(int type) {
        pendingTip = type;
        showPendingTip();
    }
}
