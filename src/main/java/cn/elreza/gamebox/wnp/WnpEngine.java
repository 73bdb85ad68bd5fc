/*
 * Mirrors a game lobby session on the client: the login record, the field list, the desk list, the
 * current desk and its players, their ready states, results and costs, plus a set of native
 * methods that make the requests. Each jni* method takes incoming data, writes it into the shared
 * state objects held in final fields, and posts an integer message code through EngineHandler.
 * List data arrives as a run of per-row calls, where row index 0 clears the old list, followed by
 * a summary call that sets the total and posts the message. Every jni* method except jniBeLogoutCB
 * records and posts nothing unless connected is true. connect must succeed first; a login result
 * of 0 then gates field-list requests, and a joined field also gates desk-list requests.
 */
package cn.elreza.gamebox.wnp;

import cn.elreza.gamebox.np.NpClient;
import cn.elreza.gamebox.np.NpLibrary;
import cn.elreza.ko.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Holds all lobby and desk state for one connection; all fields but pingCache and handler are
 * mutated by the jni* methods and by the request methods below.
 */
public class WnpEngine {
    static final String TAG = WnpEngine.class.getSimpleName();
    private static final String tagPrefix = TAG + "-";
    /**
     * Built in connect as tagPrefix plus the current time in milliseconds, for example
     * "WnpEngine-" followed by the millis; set to null by disconnect and passed to every listener
     * event.
     */
    String sessionKey = null;
    /**
     * Read without a lock by every jni* method, so disconnect clearing it makes later incoming
     * calls return early.
     */
    volatile boolean connected = false;
    /**
     * Selects delivery in notifyListeners; the default 1 sends each event only to the most
     * recently added listener.
     */
    int state = 1;
    boolean fieldListPending = false;
    /**
     * The RoomInfo of the joined field, taken from fieldInfo by getFieldInfo; null when no field
     * is joined or the field was not in the list, which leaves getStakeOptions empty.
     */
    private RoomInfo currentField = null;
    boolean deskListPending = false;
    /**
     * Insertion order matters: notifyListeners treats the last element as newest and the first as
     * oldest.
     */
    final ArrayList listeners = new ArrayList(3);
    private final EngineHandler handler = new EngineHandler(this);
    final UserInfo loginInfo = new UserInfo();
    final FieldList fieldInfo = new FieldList();
    final DeskList deskInfo = new DeskList();
    final DeskInfo deskState = new DeskInfo();
    final DeskUserState deskUsers = new DeskUserState();
    private final PingCache pingCache = new PingCache();
    final DeskStatusState deskStatus = new DeskStatusState();
    final DeskInfo2 deskResult = new DeskInfo2();
    final FieldListState deskCostState = new FieldListState();
    final GameCoinState gameCoins = new GameCoinState();
    /**
     * When true a desk result adds the reported score to the stored one; when false the stored
     * score keeps the larger of the two.
     */
    boolean accumulateResults = true;

    /**
     * NpLibrary.load() runs before any other member can be used on the new engine.
     */
    WnpEngine() {
        NpLibrary.load();
    }

    // Mode 1 notifies the newest listener, mode 0 all listeners, mode 2 the oldest one.
    static void notifyListeners(WnpEngine engine, int what, int arg1, int arg2, Object obj) {
        // Listeners run while this lock is held, so addListener, removeListener and the clearing
        // in disconnect on another thread wait until delivery ends.
        synchronized (engine.listeners) {
            List list = engine.listeners;
            if (1 == engine.state) {
                if (!list.isEmpty()) {
                    ((EngineListener) list.get(list.size() - 1)).onEngineEvent(engine.sessionKey, what, arg1, arg2, obj, null);
                }
            } else if (engine.state == 0) {
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    ((EngineListener) list.get(i)).onEngineEvent(engine.sessionKey, what, arg1, arg2, obj, null);
                }
            } else if (2 == engine.state && !list.isEmpty()) {
                ((EngineListener) list.get(0)).onEngineEvent(engine.sessionKey, what, arg1, arg2, obj, null);
            }
        }
    }

    /**
     * Builds a Desk only when errorCode is 0; on error the posted 2037 message carries a null
     * desk.
     */
    public void jniSearchDeskCB(int errorCode, int deskid, String deskName, int cost, short rate, short maxPlayers, short playerCount) {
        Desk desk;
        if (this.connected) {
            if (errorCode == 0) {
                desk = new Desk();
                desk.cost = cost;
                desk.playerCount = playerCount;
                desk.maxPlayers = maxPlayers;
                desk.rate = rate;
                desk.id = deskid;
                desk.name = deskName;
                // A desk found is joined as a listed one: the join looks it up in the desk list.
                if (getDeskInfo(deskid) == null) {
                    this.deskInfo.desks.add(desk);
                }
            } else {
                desk = null;
            }
            this.handler.obtainMessage(2037, errorCode, 0, desk).sendToTarget();
        }
    }

    /**
     * Posts code 100000 with the error code as arg1.
     */
    public void jniErrorCB(int code) {
        if (this.connected) {
            this.handler.obtainMessage(100000, code, 0).sendToTarget();
        }
    }

    /**
     * count is the row index of this field within the current batch; row 0 wipes the previous list
     * and sets total to 0, so getFieldInfo and pickRandomField return null until jniFieldListCB
     * sets a positive total.
     */
    public void jniFieldCB(int count, int fieldId, short fieldType, String serverName, int cost, int money_lessenCoins, int winCpa, int gameCoins, int goodCoins, int raiseCoins, int roomCoins, int lostCoins, short level, short maxUser) {
        if (this.connected) {
            if (count == 0) {
                this.fieldInfo.total = 0;
                this.fieldInfo.fields.clear();
            }
            RoomInfo roomInfo = new RoomInfo();
            roomInfo.id = fieldId;
            roomInfo.type = fieldType;
            roomInfo.name = serverName;
            roomInfo.cost = cost;
            roomInfo.minCoins = money_lessenCoins;
            roomInfo.valueCount = winCpa;
            // values keeps all five amounts, but getStakeOptions exposes only the first valueCount
            // of them, for example valueCount 2 gives gameCoins and goodCoins.
            roomInfo.values[0] = gameCoins;
            roomInfo.values[1] = goodCoins;
            roomInfo.values[2] = raiseCoins;
            roomInfo.values[3] = roomCoins;
            roomInfo.values[4] = lostCoins;
            roomInfo.level = level;
            roomInfo.maxUser = maxUser;
            this.fieldInfo.fields.add(roomInfo);
        }
    }

    /**
     * Closes a field-list batch: the page metadata is stored and code 2005 is posted with the
     * error as arg1.
     */
    public void jniFieldListCB(int error, short type, short page, int totalpage) {
        if (this.connected) {
            this.fieldInfo.result = error;
            this.fieldInfo.type = type;
            this.fieldInfo.page = page;
            this.fieldInfo.total = totalpage;
            this.handler.obtainMessage(2005, error, 0).sendToTarget();
        }
    }

    /**
     * On success currentField is looked up from the already received field list, so it is null if
     * that field was never listed; on error fieldId becomes -1, which also blocks requestDeskList.
     */
    public void jniFieldJoinCB(int error, int fieldId) {
        if (this.connected) {
            if (error == 0) {
                this.deskState.fieldId = fieldId;
                this.currentField = getFieldInfo(fieldId);
            } else {
                this.deskState.fieldId = -1;
                this.currentField = null;
            }
            // arg2 carries the joined field id, or -1 after an error.
            this.handler.obtainMessage(2007, error, this.deskState.fieldId).sendToTarget();
        }
    }

    /**
     * Fills deskState in one step for a server-chosen desk; only error 1 is treated as failure for
     * the ids and status.
     */
    public void jniQuickJoinCB(int error, int fieldId, int deskId, int deskNumber, int money_lessenCoins, int winCpa, int cost, short seat, short playerCount, short maxPlayers) {
        if (this.connected) {
            this.deskState.result = error;
            // Error 1 sets fieldId and deskId to -1; any other error value keeps the ids it was
            // given.
            this.deskState.fieldId = error == 1 ? -1 : fieldId;
            this.deskState.deskId = error == 1 ? -1 : deskId;
            // Status mapping used by all join paths: error 1 gives 0, seat 0 gives 2, any other
            // seat gives 1.
            this.deskState.status = error == 1 ? 0 : seat == 0 ? 2 : 1;
            if (error == 0) {
                // currentField is refreshed only for error 0, so for other non-1 errors it keeps
                // its previous value.
                this.currentField = getFieldInfo(fieldId);
            }
            this.deskState.rate = deskNumber;
            // Only the parity of winCpa decides the split; money_lessenCoins is not tested.
            // Example: winCpa 4 and money 7 give oddValue 7 and evenValue 4; winCpa 5 and money 8
            // give oddValue 5 and evenValue 8.
            if (winCpa % 2 == 0) {
                this.deskState.oddValue = money_lessenCoins;
                this.deskState.evenValue = winCpa;
            } else {
                this.deskState.oddValue = winCpa;
                this.deskState.evenValue = money_lessenCoins;
            }
            this.deskState.seat = seat;
            this.deskState.cost = cost;
            this.deskState.playerCount = playerCount;
            this.deskState.maxPlayers = maxPlayers;
            this.deskState.password = null;
            this.handler.obtainMessage(2013, error, 0).sendToTarget();
        }
    }

    /**
     * Closes a desk-list batch and posts 2009; a total of zero or less also drops any desks left
     * from an earlier batch.
     */
    public void jniDeskListCB(int error, short type, short page, int totalPages) {
        if (this.connected) {
            this.deskInfo.result = error;
            this.deskInfo.type = type;
            this.deskInfo.page = page;
            this.deskInfo.total = totalPages;
            if (totalPages <= 0) {
                this.deskInfo.desks.clear();
            }
            this.handler.obtainMessage(2009, error, 0).sendToTarget();
        }
    }

    /**
     * Row callback for the desk list; row 0 clears the list and zeroes total, so getDeskInfo
     * returns null until jniDeskListCB sets a positive total.
     */
    public void jniDeskCB(int count, int deskid, String deskName, int cost, short rate, short maxPlayers, short playerCount) {
        if (this.connected) {
            if (count == 0) {
                this.deskInfo.total = 0;
                this.deskInfo.desks.clear();
            }
            Desk desk = new Desk();
            desk.id = deskid;
            desk.name = deskName;
            desk.cost = cost;
            desk.rate = rate;
            desk.maxPlayers = maxPlayers;
            desk.playerCount = playerCount;
            this.deskInfo.desks.add(desk);
        }
    }

    /**
     * createDesk has already stored password, maxPlayers 2 and seat 0; this fills in the server's
     * answer and posts 2016.
     */
    public void jniCreateDeskCB(int error, int deskId, int cost, int rate, int money_lessenCoins, int winCpa) {
        if (this.connected) {
            this.deskState.result = error;
            // As in the other desk callbacks, only error 1 resets the desk id to -1.
            this.deskState.deskId = error == 1 ? -1 : deskId;
            this.deskState.cost = cost;
            this.deskState.rate = rate;
            // The odd value of the pair goes first, the even one second.
            if (winCpa % 2 == 0) {
                this.deskState.oddValue = money_lessenCoins;
                this.deskState.evenValue = winCpa;
            } else {
                this.deskState.oddValue = winCpa;
                this.deskState.evenValue = money_lessenCoins;
            }
            this.deskState.seat = 0;
            // A created desk starts in status 2, the same value a ready seat gets; error 1 sets it
            // to 0.
            this.deskState.status = error == 1 ? 0 : 2;
            this.handler.obtainMessage(2016, error, 0).sendToTarget();
        }
    }

    /**
     * Needs the joined desk to be present in deskInfo.desks, which jniSearchDeskCB and jniDeskCB
     * supply, to copy its cost and player counts.
     */
    public void jniDeskJoinCB(int error, int deskid, int gameRate, int money_lessenCoins, int winCpa, short seat) {
        if (this.connected) {
            this.deskState.result = error;
            this.deskState.deskId = error != 1 ? deskid : -1;
            this.deskState.rate = gameRate;
            if (winCpa % 2 == 0) {
                this.deskState.oddValue = money_lessenCoins;
                this.deskState.evenValue = winCpa;
            } else {
                this.deskState.oddValue = winCpa;
                this.deskState.evenValue = money_lessenCoins;
            }
            this.deskState.seat = seat;
            this.deskState.password = null;
            // When the desk is not listed, deskId becomes -1 even for error 0, and cost, player
            // counts and status keep their previous values.
            Desk desk = getDeskInfo(deskid);
            if (desk == null) {
                this.deskState.deskId = -1;
            } else {
                this.deskState.cost = desk.cost;
                // Counts this client as one more player, for example a listed desk with 1 player
                // gives 2.
                this.deskState.playerCount = (short) (desk.playerCount + 1);
                this.deskState.maxPlayers = desk.maxPlayers;
                this.deskState.status = error == 1 ? 0 : seat == 0 ? 2 : 1;
            }
            this.handler.obtainMessage(2011, error, 0).sendToTarget();
        }
    }

    /**
     * Closes a desk-user batch for the current desk only and posts 2014; calls for any other desk
     * are ignored.
     */
    public void jniNTFDeskUserListCB(int deskId, int total) {
        if (this.connected) {
            if (this.deskState.deskId == deskId) {
                this.deskUsers.deskId = deskId;
                this.deskUsers.total = (short) total;
                this.handler.sendEmptyMessage(2014);
            }
        }
    }

    /**
     * count is the row index; row 0 clears the list. Unlike the summary call, it checks only that
     * some desk is joined, not which one.
     */
    public void jniNTFDeskUserInfoCB(int count, short place, int userId, String username, int coins, int wins, int losses, int forfeits, int score, int memberLevel, int medalLevel) {
        if (this.connected && this.deskState.deskId != -1) {
            if (count == 0) {
                this.deskUsers.total = 0;
                this.deskUsers.users.clear();
            }
            PlayerInfo playerInfo2 = new PlayerInfo();
            playerInfo2.seat = place;
            playerInfo2.userId = userId;
            playerInfo2.name = username;
            playerInfo2.coins = coins;
            playerInfo2.wins = wins;
            playerInfo2.losses = losses;
            playerInfo2.forfeits = forfeits;
            playerInfo2.score = score;
            playerInfo2.memberLevel = memberLevel;
            playerInfo2.medalLevel = medalLevel;
            // sessionWins starts at 0 for each refreshed list and is raised only by a result code
            // 0 in jniNTFDeskResultCB.
            playerInfo2.sessionWins = 0;
            // New entries start with status 1; jniNTFDeskStatusCB sets it to 1 or 2 and
            // jniNTFDeskOffCB to 0, and findDeskUser skips status 0.
            playerInfo2.status = 1;
            this.deskUsers.users.add(playerInfo2);
        }
    }

    /**
     * Runs even when not connected, and posts 2003 only when userId is 0; other ids are ignored.
     */
    public void jniBeLogoutCB(int userId) {
        if (userId == 0) {
            this.handler.obtainMessage(2003, userId, 0).sendToTarget();
        }
    }

    /**
     * Overwrites the whole login record; result 0 is what getLoginInfoIfReady, getPrimaryRank,
     * getSecondaryRank, requestFieldList and requestDeskList test.
     */
    public void jniLoginCB(int loginRet, int userId, String userName, short sex, int balance, int primaryRank, int secondaryRank, short memberLevel, int lockTime, int prestige, int medalLevel, int experience, String nick) {
        if (this.connected) {
            this.loginInfo.result = loginRet;
            this.loginInfo.userId = userId;
            this.loginInfo.userName = userName;
            this.loginInfo.sex = sex;
            this.loginInfo.balance = balance;
            this.loginInfo.primaryRank = primaryRank;
            this.loginInfo.secondaryRank = secondaryRank;
            this.loginInfo.memberLevel = memberLevel;
            this.loginInfo.lockTime = lockTime;
            this.loginInfo.prestige = prestige;
            this.loginInfo.medalLevel = medalLevel;
            this.loginInfo.experience = experience;
            this.loginInfo.nickName = nick;
            this.handler.obtainMessage(2002, loginRet, 0).sendToTarget();
        }
    }

    public void jniNTFSysCoins(int balanceType, int add, short beginCoins, int dataId) {
        if (this.connected) {
            BalanceEvent balanceEvent = null;
            // Balance type 1 posts 2035 with a null object; any other type carries a BalanceEvent.
            if (1 != balanceType) {
                balanceEvent = new BalanceEvent();
                balanceEvent.amount = add;
                balanceEvent.dataId = dataId;
                balanceEvent.type = balanceType;
                balanceEvent.beginCoins = beginCoins;
            }
            this.handler.sendMessageDelayed(this.handler.obtainMessage(2035, balanceType, 0, balanceEvent), 0L);
        }
    }

    /**
     * Stores the game-coin reply and posts 2034 with the error as arg1.
     */
    public void jniGameCoinCB(int error, int gamecoin, int code) {
        if (this.connected) {
            this.gameCoins.result = error;
            this.gameCoins.coins = gamecoin;
            this.gameCoins.code = code;
            this.handler.obtainMessage(2034, error, 0).sendToTarget();
        }
    }

    /**
     * A successful ready sets desk status 2; a failure leaves it and still posts 2018.
     */
    public void jniDeskReadyCB(int error) {
        if (this.connected) {
            if (error == 0) {
                this.deskState.status = 2;
            }
            this.handler.obtainMessage(2018, error, 0).sendToTarget();
        }
    }

    /**
     * A successful cancel returns desk status to 1; the message 2020 is posted either way.
     */
    public void jniDeskCancelCB(int error) {
        if (this.connected) {
            if (error == 0) {
                this.deskState.status = 1;
            }
            this.handler.obtainMessage(2020, error, 0).sendToTarget();
        }
    }

    /**
     * pos is the row index of this status entry; row 0 clears the previous entries, and nothing is
     * recorded while no desk is joined.
     */
    public void jniNTFDeskStatusCB(int pos, int userId, int ready) {
        short status = 2;
        if (this.connected) {
            PlayerInfo playerInfo = null;
            if (this.deskState.deskId != -1) {
                if (pos == 0) {
                    this.deskStatus.total = 0;
                    this.deskStatus.entries.clear();
                }
                DeskUserList deskUserList = new DeskUserList();
                // ready 0 maps to state 2 and any other value to 1; the same mapping is applied to
                // the matching player's status below.
                deskUserList.state = ready == 0 ? (short) 2 : (short) 1;
                deskUserList.userId = userId;
                if (!(this.deskUsers == null || this.deskUsers.users.isEmpty())) {
                    ArrayList playerInfolist = this.deskUsers.users;
                    int size = playerInfolist.size();
                    int i = 0;
                    while (true) {
                        if (i < size) {
                            PlayerInfo item = (PlayerInfo) playerInfolist.get(i);
                            if (userId == item.userId) {
                                playerInfo = item;
                                break;
                            }
                            i++;
                        } else {
                            break;
                        }
                    }
                    // A user not in deskUsers still gets an entry in deskStatus; only the player
                    // status update is skipped.
                    if (playerInfo != null) {
                        if (ready != 0) {
                            status = 1;
                        }
                        playerInfo.status = status;
                    }
                }
                this.deskStatus.entries.add(deskUserList);
            }
        }
    }

    /**
     * Closes a status batch for the current desk only and posts 2021.
     */
    public void jniNTFDeskStatusListCB(int deskid, int total) {
        if (this.connected) {
            if (this.deskState.deskId == deskid) {
                this.deskStatus.total = (short) total;
                this.deskStatus.deskId = deskid;
                this.handler.obtainMessage(2021, 0, 0).sendToTarget();
            }
        }
    }

    /**
     * count is the row index of this result; row 0 clears the previous results. Each row also
     * updates the matching player's score, coins and tallies.
     */
    public void jniNTFDeskResultCB(int count, int userId, short resultCode, int coinChange, int score) {
        Logger.getLogger(NpClient.class).debug(TAG, "jniNTFDeskResultCB");
        if (this.connected) {
            PlayerInfo playerInfo = null;
            if (count == 0) {
                this.deskResult.count = 0;
                this.deskResult.results.clear();
            }
            // This local deskResult shadows the field of the same name; the shared DeskInfo2 is
            // reached as this.deskResult.
            DeskResult deskResult = new DeskResult();
            deskResult.coinChange = coinChange;
            deskResult.userId = userId;
            deskResult.score = score;
            deskResult.result = resultCode;
            if (!(this.deskUsers == null || this.deskUsers.users.isEmpty())) {
                ArrayList playerlist = this.deskUsers.users;
                int size = playerlist.size();
                int i = 0;
                while (true) {
                    if (i >= size) {
                        break;
                    }
                    PlayerInfo item = (PlayerInfo) playerlist.get(i);
                    if (userId == item.userId) {
                        playerInfo = item;
                        break;
                    }
                    i++;
                }
                if (playerInfo != null) {
                    // Example with a stored score of 30 and a reported 10: accumulating gives 40,
                    // otherwise 30 is kept; with a stored 5 and a reported 10 the non-accumulating
                    // path gives 10.
                    int i2 = score;
                    if (this.accumulateResults) {
                        i2 += playerInfo.score;
                    } else if (playerInfo.score > score) {
                        i2 = playerInfo.score;
                    }
                    playerInfo.score = i2;
                    playerInfo.coins = coinChange + playerInfo.coins;
                    // Code 0 counts a win, 1 a loss, 2 or 3 a loss and a forfeit; any other code
                    // changes score and coins but no tally.
                    if (resultCode == 0) {
                        playerInfo.sessionWins++;
                        playerInfo.wins++;
                    } else if (resultCode == 1) {
                        playerInfo.losses++;
                    } else if (resultCode == 2 || resultCode == 3) {
                        playerInfo.losses++;
                        playerInfo.forfeits++;
                    }
                }
            }
            this.deskResult.results.add(deskResult);
        }
    }

    /**
     * Closes a result batch and posts 2025; getDeskResult hands the results out only to a caller
     * passing this same seat.
     */
    public void jniNTFDeskResultListCB(int deskId, int mySeat, short total) {
        if (this.connected) {
            this.deskResult.deskId = deskId;
            this.deskResult.count = total;
            this.deskResult.seat = mySeat;
            this.handler.obtainMessage(2025, 0, 0).sendToTarget();
        }
    }

    /**
     * Records one cost row per seat; row 0 clears the old rows and adds that first totalCost to
     * every listed player's coins.
     */
    public void jniNTFDeskCostCB(int count, int mySeat, int totalCost) {
        Logger.getLogger(NpClient.class).debug(TAG, "jniNTFDeskCostCB");
        if (this.connected) {
            // The coin adjustment happens only on row 0, so totalCost values in later rows are
            // stored but not applied to any player.
            if (count == 0) {
                this.deskCostState.costs.clear();
                this.deskCostState.count = 0;
                if (!(this.deskUsers == null || this.deskUsers.users.isEmpty())) {
                    ArrayList dataList = this.deskUsers.users;
                    int size = dataList.size();
                    for (int i = 0; i < size; i++) {
                        PlayerInfo item = (PlayerInfo) dataList.get(i);
                        item.coins += totalCost;
                    }
                }
            }
            DeskCost deskCost = new DeskCost();
            deskCost.cost = totalCost;
            deskCost.seat = mySeat;
            this.deskCostState.costs.add(deskCost);
        }
    }

    /**
     * Closes a cost batch and posts 2031 with the stored desk, count and seat.
     */
    public void jniNTFDeskCostListCB(int deskid, int mySeat, int total) {
        if (this.connected) {
            this.deskCostState.deskId = deskid;
            this.deskCostState.count = (short) total;
            this.deskCostState.seat = mySeat;
            this.handler.obtainMessage(2031, 0, 0).sendToTarget();
        }
    }

    public void jniGameReloginCB(int error, int reason) {
        if (this.connected) {
            // Any non-zero error is posted as 1, for example 7 becomes 1; the reason goes through
            // unchanged as arg2.
            if (error != 0) {
                error = 1;
            }
            this.handler.obtainMessage(2043, error, reason).sendToTarget();
        }
    }

    public void jniUpdateUserCoins(int error, int userId, int coins) {
        Logger.getLogger(NpClient.class).debug(TAG, "jniUpdateUserCoins  coin:" + coins);
        // On error nothing is updated or posted, so message 2041 always carries error 0 and the
        // user id as arg2.
        if (!this.connected || error != 0) {
            return;
        }
        ArrayList playerInfoList = this.deskUsers.users;
        int size = playerInfoList.size();
        for (int i = 0; i < size; i++) {
            PlayerInfo playerInfo = (PlayerInfo) playerInfoList.get(i);
            if (playerInfo.userId == userId) {
                playerInfo.coins = coins;
                break;
            }
        }
        this.handler.obtainMessage(2041, error, userId).sendToTarget();
    }

    /**
     * Status 3 is set only by this call and only for the joined desk; code 2023 carries the desk
     * id as arg2.
     */
    public void jniNTFDeskStartCB(int deskid) {
        if (this.connected) {
            if (this.deskState.deskId == deskid) {
                this.deskState.status = 3;
                this.handler.obtainMessage(2023, 0, deskid).sendToTarget();
            }
        }
    }

    /**
     * Posts 2030 with the error as arg2 and 0 as arg1.
     */
    public void jniNTFGameLogoutCB(int error) {
        if (this.connected) {
            this.handler.obtainMessage(2030, 0, error).sendToTarget();
        }
    }

    public void jniUpdateGameIcon(int error, int gameID) {
        if (this.connected) {
            this.handler.obtainMessage(2039, error, gameID).sendToTarget();
        }
    }

    /**
     * Posts 2044 with user id, level and nick.
     */
    public void jniLevelAwardCB(int userId, int lev, String nick) {
        if (this.connected) {
            this.handler.sendMessage(this.handler.obtainMessage(2044, userId, lev, nick));
        }
    }

    /**
     * The DeskOff event is posted for the joined desk even when the user is not found in the
     * player list.
     */
    public void jniNTFDeskOffCB(int deskid, int userId) {
        if (this.connected) {
            if (this.deskState.deskId == deskid) {
                DeskOff deskOff = new DeskOff();
                deskOff.deskId = deskid;
                deskOff.userId = userId;
                if (!(this.deskUsers == null || this.deskUsers.users.isEmpty())) {
                    // The player is marked with status 0 only when the user list belongs to this
                    // desk, which makes findDeskUser skip them.
                    if (this.deskUsers.deskId == deskid) {
                        ArrayList playerInfolist = this.deskUsers.users;
                        int size = playerInfolist.size();
                        int i = 0;
                        while (true) {
                            if (i >= size) {
                                break;
                            }
                            PlayerInfo item = (PlayerInfo) playerInfolist.get(i);
                            if (item.userId == userId) {
                                item.status = 0;
                                break;
                            }
                            i++;
                        }
                    }
                }
                this.handler.obtainMessage(2027, 0, 0, deskOff).sendToTarget();
            }
        }
    }

    /**
     * Posts 100100 with both user ids as arguments.
     */
    public void jniWnpWarnUp(int userid, int peerid) {
        if (this.connected) {
            this.handler.obtainMessage(100100, userid, peerid).sendToTarget();
        }
    }

    /**
     * Wraps the traffic address, both ping values and the fail count in one GameStartEvent posted
     * as code 100101.
     */
    public void jniWnpConfig(int type, String trafficURL, int myPingICE, int peerPingICE, int fail) {
        if (this.connected) {
            GameStartEvent event = new GameStartEvent();
            event.trafficUrl = trafficURL;
            event.ownPing = myPingICE;
            event.peerPing = peerPingICE;
            event.failCount = fail;
            // Both branches post the same message; type 3 goes through sendMessageDelayed with a
            // delay of 0.
            if (type != 3) {
                this.handler.obtainMessage(100101, type, 0, event).sendToTarget();
            } else {
                this.handler.sendMessageDelayed(this.handler.obtainMessage(100101, type, 0, event), 0L);
            }
        }
    }

    /**
     * Private natives are reached in this class only through connect, disconnect, relogin,
     * createDesk, gameRelogin, leaveDesk, leaveField and initPlatform.
     */
    private native int initWnc(String str, String str2, int i);

    private native int reloginGame(String str, int i);

    private native int uninitWnc(String str);

    private native int wncCreateDesk(String str, int i, int i2);

    private native int wncGameRelogin(int i);

    private native int wncLeaveDesk(int i);

    private native int wncLeaveField(int i);

    private native int wnpInit(int i, String str, int i2, int i3);

    /**
     * Of the package-private natives below, this class calls only wncGetFieldList and
     * wncGetDeskList, from requestFieldList and requestDeskList.
     */
    native int wncCancelDeskReady();

    native int wncDeskReady();

    native int wncDeskStart();

    native int wncGetDeskList(int i, int i2);

    native int wncGetFieldList(int i, int i2);

    native int wncJoinDesk(int i, String str);

    native int wncJoinField(int i);

    native int wncKickOut(int i);

    native int wncLoginGame(String str, String str2, int i, int i2, int i3, int i4);

    native int wncLogoutGame();

    native int wncQuickJoin(int i);

    native int wncReportDeskResult(int i);

    native int wncReportDeskResult2(int i, int i2);

    native int wncReportNetPing(int i);

    native int wncSearchDesk(int i);

    native int wncUpdateGameCoins();

    native int wncUpdateGameIcon();

    native int wncUpdateUserCoins(int i);

    native int wnpCheckJoin();

    native int wnpClearFlags(int i, int i2, int i3);

    native int wnpGetOwnPing();

    native int wnpGetPeerPing();

    native int wnpLoadGame(String str, int i);

    native int wnpNetPing();

    native int wnpReset();

    native int wnpRomChk(String str);

    native int wnpSendJoin(int i);

    native int wnpSendNat(int i);

    native int wnpSendPing();

    native int wnpStart(String str, int i, int i2);

    native int wnpStop();

    native int wnpUnLoadGame();

    native int wnpUninit();

    /**
     * Returns true only when a new connection is set up; calling it while already connected
     * returns false and changes nothing.
     */
    final synchronized boolean connect(String serverIp, int serverPort) {
        boolean ok = true;
        boolean result = false;
        synchronized (this) {
            if (!this.connected) {
                // A fresh key is made before each attempt and stays in sessionKey even when the
                // attempt fails.
                this.sessionKey = tagPrefix + String.valueOf(System.currentTimeMillis());
                // Only a return of 1 counts as success; any other value is undone by uninitWnc
                // with the same key and leaves connected false.
                switch (initWnc(this.sessionKey, serverIp, serverPort)) {
                    case 1:
                        break;
                    default:
                        uninitWnc(this.sessionKey);
                        ok = false;
                        break;
                }
                this.connected = ok;
                result = ok;
            }
        }
        return result;
    }

    /**
     * connected is cleared first so native callbacks arriving during teardown are ignored; the
     * session key is set to null, and uninitWnc receives the key it held before.
     */
    final synchronized boolean disconnect() {
        if (this.connected) {
            this.connected = false;
            synchronized (this.listeners) {
                this.listeners.clear();
            }
            String oldSessionKey = this.sessionKey;
            this.sessionKey = null;
            // Result fields of 1 make getLoginInfoIfReady return null, the rank getters return 0,
            // and both list requests refuse until a new login succeeds.
            this.fieldInfo.result = 1;
            this.fieldInfo.total = 0;
            this.fieldInfo.fields.clear();
            this.fieldInfo.type = 0;
            this.fieldInfo.page = 0;
            this.deskInfo.result = 1;
            this.deskInfo.total = 0;
            this.deskInfo.desks.clear();
            this.deskUsers.total = 0;
            this.deskUsers.users.clear();
            this.deskStatus.total = 0;
            this.deskStatus.entries.clear();
            this.deskCostState.count = 0;
            this.deskCostState.costs.clear();
            this.deskState.result = 1;
            this.deskState.fieldId = -1;
            this.deskState.deskId = -1;
            this.currentField = null;
            // deskResult, gameCoins.coins and the two pending flags are not reset here; the flags
            // clear only through clearFieldListPending and clearDeskListPending.
            this.loginInfo.deskFlags = 0;
            this.loginInfo.result = 1;
            this.gameCoins.result = 1;
            uninitWnc(oldSessionKey);
        }
        return true;
    }

    /**
     * Returns true only when already connected and reloginGame returns 1; a disconnected engine
     * skips the native call.
     */
    final synchronized boolean relogin(String serverIp, int serverPort) {
        boolean result = false;
        synchronized (this) {
            if (this.connected && reloginGame(serverIp, serverPort) == 1) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Rejects null and duplicates; a new listener goes to the end of the list and so becomes the
     * one mode 1 delivers to.
     */
    final boolean addListener(EngineListener listener) {
        boolean addResult = false;
        if (listener != null) {
            synchronized (this.listeners) {
                if (!this.listeners.contains(listener)) {
                    this.listeners.add(listener);
                    addResult = true;
                }
            }
        }
        return addResult;
    }

    /**
     * Returns whether the listener was in the list; null returns false.
     */
    final boolean removeListener(EngineListener listener) {
        boolean removed = false;
        if (listener != null) {
            synchronized (this.listeners) {
                removed = this.listeners.remove(listener);
            }
        }
        return removed;
    }

    /**
     * Hands out the shared login record itself, and only while the last login result is 0.
     */
    final UserInfo getLoginInfoIfReady() {
        return (this.loginInfo == null || this.loginInfo.result != 0) ? null : this.loginInfo;
    }

    public final void setLoginBalance(int balance) {
        if (this.loginInfo != null) {
            this.loginInfo.balance = balance;
        }
    }

    /**
     * -1 for either rank leaves that rank unchanged, for example setLoginRates(-1, 1200) updates
     * only the secondary rank.
     */
    public final void setLoginRates(int primaryRank, int secondaryRank) {
        if (-1 != primaryRank) {
            this.loginInfo.primaryRank = primaryRank;
        }
        if (-1 != secondaryRank) {
            this.loginInfo.secondaryRank = secondaryRank;
        }
    }

    /**
     * Returns 0 instead of the stored value whenever the last login did not succeed;
     * getSecondaryRank follows the same rule.
     */
    public final int getPrimaryRank() {
        if (this.loginInfo.result == 0) {
            return this.loginInfo.primaryRank;
        }
        return 0;
    }

    public final int getSecondaryRank() {
        if (this.loginInfo.result == 0) {
            return this.loginInfo.secondaryRank;
        }
        return 0;
    }

    /**
     * Returns a new list, empty when no field is joined or valueCount is 0 or less.
     */
    public final List getStakeOptions() {
        ArrayList stakes = new ArrayList();
        if (!(this.currentField == null || this.currentField.valueCount <= 0)) {
            for (int i = 0; i < this.currentField.valueCount; i++) {
                stakes.add(Integer.valueOf(this.currentField.values[i]));
            }
        }
        return stakes;
    }

    /**
     * Sends at most one request at a time: fieldListPending stays true until
     * clearFieldListPending, and each request asks for 8 rows.
     */
    public final void requestFieldList(int page) {
        if (this.loginInfo.result == 0 && !this.fieldListPending) {
            this.fieldListPending = true;
            this.fieldInfo.page = (short) page;
            this.fieldInfo.pageSize = 8;
            wncGetFieldList(page, 8);
        }
    }

    /**
     * Also drops any queued message 100001 from the handler.
     */
    public final void clearFieldListPending() {
        this.fieldListPending = false;
        this.handler.removeMessages(100001);
    }

    /**
     * Prefers fields whose type is not 2 and picks among type-2 fields only when no other type is
     * listed; for example types 2, 1, 2, 3 give a choice between the two fields of type 1 and 3.
     */
    public final RoomInfo pickRandomField() {
        boolean isEnterHintField;
        RoomInfo roomInfo = null;
        if (this.fieldInfo.total > 0 && !this.fieldInfo.fields.isEmpty()) {
            ArrayList enterHintFields = new ArrayList();
            ArrayList noEnterHintFields = new ArrayList();
            int size = this.fieldInfo.fields.size();
            for (int i = 0; i < size; i++) {
                RoomInfo roomInfo2 = (RoomInfo) this.fieldInfo.fields.get(i);
                if (roomInfo2.type == 2) {
                    isEnterHintField = true;
                } else {
                    isEnterHintField = false;
                }
                if (isEnterHintField) {
                    enterHintFields.add(roomInfo2);
                } else {
                    noEnterHintFields.add(roomInfo2);
                }
            }
            Random random = new Random();
            if (!noEnterHintFields.isEmpty()) {
                roomInfo = (RoomInfo) noEnterHintFields.get(random.nextInt(noEnterHintFields.size()));
            } else if (!enterHintFields.isEmpty()) {
                roomInfo = (RoomInfo) enterHintFields.get(random.nextInt(enterHintFields.size()));
            }
            noEnterHintFields.clear();
            enterHintFields.clear();
        }
        return roomInfo;
    }

    /**
     * Linear search by id; returns null while total is 0 or less, as between a row-0 field
     * callback and the closing list callback.
     */
    public final RoomInfo getFieldInfo(int fieldId) {
        if (this.fieldInfo.total > 0 && !this.fieldInfo.fields.isEmpty()) {
            for (int i = 0; i < this.fieldInfo.fields.size(); i++) {
                RoomInfo roomInfo = (RoomInfo) this.fieldInfo.fields.get(i);
                if (roomInfo.id == fieldId) {
                    return roomInfo;
                }
            }
        }
        return null;
    }

    /**
     * Stores the desk settings locally before the request so jniCreateDeskCB only has to add the
     * server's values; desks are created for exactly 2 players.
     */
    final int createDesk(String password, int cost) {
        this.deskState.password = password;
        this.deskState.cost = cost;
        this.deskState.maxPlayers = 2;
        this.deskState.seat = 0;
        return wncCreateDesk(password, cost, 2);
    }

    /**
     * -1 means the currently joined field; with no field joined it returns 0 without calling
     * native code.
     */
    final int leaveField(int fieldId) {
        int error = 0;
        if (-1 == fieldId) {
            fieldId = this.deskState.fieldId;
        }
        if (-1 != fieldId) {
            // Local field state is cleared before the native call, so it stays cleared whatever
            // wncLeaveField returns.
            this.deskState.fieldId = -1;
            this.currentField = null;
            error = wncLeaveField(fieldId);
        }
        return error;
    }

    public final void setAccumulateResults(boolean accumulate) {
        this.accumulateResults = accumulate;
    }

    /**
     * Passes the logged-in user id and the current seat, so it belongs after login and after a
     * desk is joined.
     */
    public final int initPlatform(int platformID, String url) {
        return wnpInit(platformID, url, this.loginInfo.userId, this.deskState.seat);
    }

    /**
     * Same rule as getFieldInfo: returns null while deskInfo.total is 0 or less.
     */
    public final Desk getDeskInfo(int deskId) {
        if (this.deskInfo.total > 0 && !this.deskInfo.desks.isEmpty()) {
            for (int i = 0; i < this.deskInfo.desks.size(); i++) {
                Desk desk = (Desk) this.deskInfo.desks.get(i);
                if (desk.id == deskId) {
                    return desk;
                }
            }
        }
        return null;
    }

    /**
     * Needs a successful login, no pending desk request and a joined field; each request asks for
     * 20 rows and stays pending until clearDeskListPending.
     */
    public final void requestDeskList(int page) {
        if (this.loginInfo.result == 0 && !this.deskListPending && this.deskState.fieldId != -1) {
            this.deskListPending = true;
            this.deskInfo.page = (short) page;
            this.deskInfo.pageSize = 20;
            wncGetDeskList(page, 20);
        }
    }

    /**
     * Returns a new list holding the same PlayerInfo objects, and an empty list when disconnected
     * or when the id is not the joined desk.
     */
    public final List getDeskUsers(int qdeskid) {
        ArrayList list = new ArrayList();
        if (this.connected && this.deskState.deskId == qdeskid) {
            // Tags the user list with the queried desk, which jniNTFDeskOffCB and findDeskUser
            // compare against.
            this.deskUsers.deskId = qdeskid;
            list.addAll(this.deskUsers.users);
        }
        return list;
    }

    /**
     * Returns the shared result object itself, only when connected and when the seat matches the
     * one stored by jniNTFDeskResultListCB.
     */
    public final DeskInfo2 getDeskResult(int seat) {
        return this.connected && this.deskResult.seat == seat ? this.deskResult : null;
    }

    public final void clearDeskListPending() {
        this.deskListPending = false;
        this.handler.removeMessages(100002);
    }

    /**
     * Uses the logged-in user id.
     */
    final int gameRelogin() {
        return wncGameRelogin(this.loginInfo.userId);
    }

    /**
     * -1 means the currently joined desk; with no desk joined it returns 0 without calling native
     * code.
     */
    final int leaveDesk(int deskId, boolean resetDeskState) {
        int error = 0;
        if (deskId == -1) {
            deskId = this.deskState.deskId;
        }
        if (deskId != -1) {
            // When false, only the native leave is sent and the local desk, user list and flags
            // stay as they were; fieldId is kept in both cases.
            if (resetDeskState) {
                this.deskUsers.deskId = -1;
                this.deskUsers.total = 0;
                this.deskUsers.users.clear();
                this.deskState.deskId = -1;
                this.deskState.password = null;
                this.deskState.status = 0;
                this.loginInfo.deskFlags = 0;
            }
            error = wncLeaveDesk(deskId);
        }
        return error;
    }

    /**
     * Returns the passed-in player object, not the listed one, when a listed user with the same id
     * has a non-zero status and the list belongs to deskid; otherwise null.
     */
    public final PlayerInfo findDeskUser(int deskid, PlayerInfo player) {
        PlayerInfo playerInfo = null;
        if (!(this.deskUsers == null || this.deskUsers.users.isEmpty())) {
            if (this.deskUsers.deskId == deskid && player != null) {
                ArrayList playerInfolist = this.deskUsers.users;
                int size = playerInfolist.size();
                int i = 0;
                while (true) {
                    if (i < size) {
                        PlayerInfo item = (PlayerInfo) playerInfolist.get(i);
                        if (item.userId == player.userId && item.status != 0) {
                            playerInfo = player;
                            break;
                        }
                        i++;
                    } else {
                        break;
                    }
                }
            }
        }
        return playerInfo;
    }

    /**
     * Null before the first connect and after disconnect.
     */
    final String getSessionKey() {
        return this.sessionKey;
    }
}
