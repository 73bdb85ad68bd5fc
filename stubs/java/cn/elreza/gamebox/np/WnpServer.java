package cn.elreza.gamebox.np;

import cn.elreza.gamebox.wnp.WnpEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.WeakHashMap;

/**
 * Stand-in: the online fight's game server and its netplay core, reached through the natives of
 * WnpEngine (stubs/native/np.c forwards each native here, with the engine). It keeps the accounts
 * it has seen, three fields and their desks, seats the user at a desk against a stand-in player
 * (who sits at every desk the server opens and is ready at once, and joins an open desk that the
 * user creates a second later, ready), and settles each match in coins and score. Every answer
 * goes back through the engine's jni* callbacks; every connection seated at a desk hears its
 * joins, leaves, ready, start and results.
 */
public final class WnpServer {
    static final int START_COINS = 5000;
    static final long ROUND_MILLIS = 2000;
    static final long JOIN_MILLIS = 1000;

    static final class Account {
        int userId;
        String name, nickname;
        short sex;
        int coins = START_COINS, wins, losses, forfeits, score;
    }

    static final class Field {
        int id;
        short type;
        String name;
        int cost, minCoins;
        int[] stakes;

        Field(int id, int type, String name, int cost, int minCoins, int... stakes) {
            this.id = id;
            this.type = (short) type;
            this.name = name;
            this.cost = cost;
            this.minCoins = minCoins;
            this.stakes = stakes;
        }
    }

    static final class Desk {
        int id, fieldId, cost;
        String name, password;
        // Index 0 is seat 0, the owner.
        Account[] seats = new Account[2];
        boolean[] ready = new boolean[2];
        // A match is being played, not yet settled.
        boolean playing;

        int count() {
            return (seats[0] != null ? 1 : 0) + (seats[1] != null ? 1 : 0);
        }
    }

    static final class Session {
        Account user;
        Desk desk;
        int seat, fieldId = -1;
    }

    static final Field[] FIELDS = {
            new Field(1, 1, "Novice", 5, 100, 100, 200, 500),
            new Field(2, 1, "Master", 10, 1000, 1000, 2000, 5000),
            new Field(3, 2, "Private", 5, 100, 100, 500, 2000),
    };
    static final Map<String, Account> accounts = new HashMap<String, Account>();
    static final Map<Integer, Desk> desks = new HashMap<Integer, Desk>();
    static final Map<WnpEngine, Session> sessions = new WeakHashMap<WnpEngine, Session>();
    static int nextUserId = 10001;
    static int nextDeskId = 1;

    private WnpServer() {
    }

    static Session session(WnpEngine engine) {
        Session session = sessions.get(engine);
        if (session == null) {
            session = new Session();
            sessions.put(engine, session);
        }
        return session;
    }

    static Field field(int id) {
        for (Field field : FIELDS) {
            if (field.id == id) {
                return field;
            }
        }
        return null;
    }

    static Account standIn(int deskId) {
        Account bot = new Account();
        bot.userId = deskId;
        bot.name = "Player" + deskId;
        return bot;
    }

    /** Each stake of each field has an open desk whose owner waits for a challenger. */
    static synchronized List<Desk> openDesks(Field field, int stake) {
        List<Desk> list = new ArrayList<Desk>();
        boolean waiting = false;
        for (Desk desk : desks.values()) {
            if (desk.fieldId == field.id && desk.cost == stake) {
                list.add(desk);
                waiting |= desk.password == null && desk.count() < 2;
            }
        }
        if (!waiting) {
            list.add(newDesk(field, stake, null, standIn(nextDeskId), 0));
        }
        return list;
    }

    static Desk newDesk(Field field, int stake, String password, Account owner, int seat) {
        Desk desk = new Desk();
        desk.id = nextDeskId++;
        desk.fieldId = field.id;
        desk.cost = stake;
        desk.name = field.name + " " + desk.id;
        desk.password = password == null || password.length() == 0 ? null : password;
        desk.seats[seat] = owner;
        desk.ready[seat] = owner.userId == desk.id;
        desks.put(desk.id, desk);
        return desk;
    }

    static void sit(WnpEngine engine, Session session, Desk desk, int seat) {
        session.desk = desk;
        session.seat = seat;
        desk.seats[seat] = session.user;
        desk.ready[seat] = false;
    }

    /** Every connection seated at the desk: each hears the desk's joins, leaves, ready and start. */
    static synchronized List<WnpEngine> seated(Desk desk) {
        List<WnpEngine> list = new ArrayList<WnpEngine>();
        for (Map.Entry<WnpEngine, Session> each : sessions.entrySet()) {
            if (each.getValue().desk == desk) {
                list.add(each.getKey());
            }
        }
        return list;
    }

    /** The desk's players and their ready states, to every connection seated at it. */
    static void sendDesk(Desk desk) {
        for (WnpEngine each : seated(desk)) {
            sendUsers(each, desk);
            sendStatus(each, desk);
        }
    }

    /** The desk's ready states, to every connection seated at it. */
    static void sendStatus(Desk desk) {
        for (WnpEngine each : seated(desk)) {
            sendStatus(each, desk);
        }
    }

    static void sendUsers(WnpEngine engine, Desk desk) {
        int index = 0;
        for (int seat = 0; seat < 2; seat++) {
            Account a = desk.seats[seat];
            if (a != null) {
                engine.jniNTFDeskUserInfoCB(index++, (short) seat, a.userId, a.name, a.coins, a.wins, a.losses,
                        a.forfeits, a.score, 0, 0);
            }
        }
        engine.jniNTFDeskUserListCB(desk.id, index);
    }

    static void sendStatus(WnpEngine engine, Desk desk) {
        int index = 0;
        for (int seat = 0; seat < 2; seat++) {
            if (desk.seats[seat] != null) {
                // The protocol sends 0 for a ready player.
                engine.jniNTFDeskStatusCB(index++, desk.seats[seat].userId, desk.ready[seat] ? 0 : 1);
            }
        }
        engine.jniNTFDeskStatusListCB(desk.id, index);
    }

    /**
     * Seats the user's opponent: a created open desk is joined by a stand-in player, ready, a
     * moment after its owner's wait screen is up, as a challenger would; not once the owner has
     * left the desk or someone else took the seat.
     */
    static void fillDesk(final Session owner, final Desk desk) {
        new Timer(true).schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (WnpServer.class) {
                    if (owner.desk == desk && desks.get(desk.id) == desk && desk.count() < 2) {
                        for (int seat = 0; seat < 2; seat++) {
                            if (desk.seats[seat] == null) {
                                desk.seats[seat] = standIn(desk.id);
                                desk.ready[seat] = true;
                            }
                        }
                        sendDesk(desk);
                    }
                }
            }
        }, JOIN_MILLIS);
    }

    static int initWnc(WnpEngine engine, String key, String ip, int port) {
        sessions.put(engine, new Session());
        return 1;
    }

    static int reloginGame(WnpEngine engine, String ip, int port) {
        return 1;
    }

    static int uninitWnc(WnpEngine engine, String key) {
        wncLeaveDesk(engine, -1);
        sessions.remove(engine);
        return 0;
    }

    static synchronized int wncLoginGame(WnpEngine engine, String name, String token, int a, int b, int c, int d) {
        if (name == null || name.length() == 0 || token == null || token.length() == 0) {
            engine.jniLoginCB(1, 0, name, (short) 0, 0, 0, 0, (short) 0, 0, 0, 0, 0, name);
            return 0;
        }
        Account account = account(name);
        // The account signed in elsewhere before is logged out there.
        for (Map.Entry<WnpEngine, Session> other : new ArrayList<Map.Entry<WnpEngine, Session>>(sessions.entrySet())) {
            if (other.getKey() != engine && other.getValue().user != null && other.getValue().user == account) {
                wncLeaveDesk(other.getKey(), -1);
                other.getValue().user = null;
                other.getKey().jniNTFGameLogoutCB(0);
            }
        }
        session(engine).user = account;
        engine.jniLoginCB(0, account.userId, name, account.sex, account.coins, account.score, 0, (short) 0, 0, 0, 0,
                0, account.nickname);
        return 0;
    }

    /** The account of this name, opened with the start coins when it is new. */
    static synchronized Account account(String name) {
        Account account = accounts.get(name);
        if (account == null) {
            account = new Account();
            account.userId = nextUserId++;
            account.name = name;
            account.nickname = name;
            accounts.put(name, account);
        }
        return account;
    }

    /** The sign-in service (stubserver.SignIn) grants the account coins and points, its login reward: they join its balance and score here. */
    public static synchronized void reward(String name, int coins, int points) {
        account(name).coins += coins;
        account(name).score += points;
    }

    /** The sign-in service (stubserver.SignIn) holds the account's profile: a changed nickname and gender reach the login's answer here. */
    public static synchronized void profile(String name, String nickname, int gender) {
        account(name).nickname = nickname;
        account(name).sex = (short) gender;
    }

    static int wncLogoutGame(WnpEngine engine) {
        wncLeaveDesk(engine, -1);
        session(engine).user = null;
        return 0;
    }

    static int wncGameRelogin(WnpEngine engine, int userId) {
        engine.jniGameReloginCB(session(engine).user == null ? 1 : 0, 0);
        return 0;
    }

    static int wncGetFieldList(WnpEngine engine, int page, int size) {
        for (int i = 0; i < FIELDS.length; i++) {
            Field f = FIELDS[i];
            int[] v = new int[5];
            System.arraycopy(f.stakes, 0, v, 0, f.stakes.length);
            engine.jniFieldCB(i, f.id, f.type, f.name, f.cost, f.minCoins, f.stakes.length, v[0], v[1], v[2], v[3],
                    v[4], (short) i, (short) 2);
        }
        engine.jniFieldListCB(0, (short) 0, (short) page, 1);
        return 0;
    }

    static int wncJoinField(WnpEngine engine, int fieldId) {
        Session session = session(engine);
        Field field = field(fieldId);
        int error = session.user == null || field == null ? 3 : session.user.coins < field.minCoins ? 4 : 0;
        session.fieldId = error == 0 ? fieldId : -1;
        engine.jniFieldJoinCB(error, fieldId);
        return 0;
    }

    static int wncLeaveField(WnpEngine engine, int fieldId) {
        session(engine).fieldId = -1;
        return 0;
    }

    static synchronized int wncQuickJoin(WnpEngine engine, int fieldId) {
        Session session = session(engine);
        Field field = field(fieldId);
        Desk desk = null;
        if (session.user != null && field != null) {
            for (int i = field.stakes.length - 1; i >= 0 && desk == null; i--) {
                if (field.stakes[i] <= session.user.coins) {
                    for (Desk open : openDesks(field, field.stakes[i])) {
                        if (open.password == null && open.seats[1] == null) {
                            desk = open;
                            break;
                        }
                    }
                }
            }
        }
        if (desk == null) {
            engine.jniQuickJoinCB(session.user == null ? 1 : 4, fieldId, -1, 0, 0, 0, 0, (short) 0, (short) 0,
                    (short) 2);
            return 0;
        }
        session.fieldId = fieldId;
        sit(engine, session, desk, 1);
        engine.jniQuickJoinCB(0, fieldId, desk.id, field.cost, 0, 0, desk.cost, (short) 1, (short) 2, (short) 2);
        sendDesk(desk);
        return 0;
    }

    /** Desks come in types, one per stake of the field; the page asked for is the type. */
    static synchronized int wncGetDeskList(WnpEngine engine, int type, int size) {
        Session session = session(engine);
        Field field = session.user == null ? null : field(session.fieldId);
        if (field == null) {
            engine.jniDeskListCB(1, (short) type, (short) type, 0);
            return 0;
        }
        int stake = field.stakes[Math.max(0, Math.min(type - 1, field.stakes.length - 1))];
        int index = 0;
        List<Desk> list = openDesks(field, stake);
        for (Desk desk : list) {
            if (index < size) {
                engine.jniDeskCB(index++, desk.id, desk.name, desk.cost, (short) field.cost, (short) 2,
                        (short) desk.count());
            }
        }
        engine.jniDeskListCB(0, (short) type, (short) type, field.stakes.length);
        for (Desk desk : list) {
            markPassword(engine, desk);
        }
        return 0;
    }

    /**
     * The desk rows carry no password flag: as the native side, the stand-in marks a desk with a
     * password in the engine's desk list (Desk.passwordFlag, which the private room's Join reads).
     */
    static void markPassword(WnpEngine engine, Desk desk) {
        cn.elreza.gamebox.wnp.Desk listed = engine.getDeskInfo(desk.id);
        if (listed != null && desk.password != null) {
            listed.passwordFlag = 1;
        }
    }

    static synchronized int wncSearchDesk(WnpEngine engine, int deskId) {
        Desk desk = desks.get(deskId);
        if (desk == null) {
            engine.jniSearchDeskCB(1, deskId, null, 0, (short) 0, (short) 0, (short) 0);
        } else {
            engine.jniSearchDeskCB(0, desk.id, desk.name, desk.cost, (short) field(desk.fieldId).cost, (short) 2,
                    (short) desk.count());
            markPassword(engine, desk);
        }
        return 0;
    }

    static synchronized int wncJoinDesk(WnpEngine engine, int deskId, String password) {
        Session session = session(engine);
        Desk desk = desks.get(deskId);
        int seat = desk == null ? -1 : desk.seats[0] == null ? 0 : desk.seats[1] == null ? 1 : -1;
        int error = session.user == null || desk == null ? 1 : seat < 0 ? 3
                : desk.password != null && !desk.password.equals(password) ? 2
                : session.user.coins < desk.cost ? 4 : 0;
        if (error != 0) {
            engine.jniDeskJoinCB(error, deskId, 0, 0, 0, (short) 0);
            return 0;
        }
        sit(engine, session, desk, seat);
        engine.jniDeskJoinCB(0, deskId, field(desk.fieldId).cost, 0, 0, (short) seat);
        sendDesk(desk);
        return 0;
    }

    static synchronized int wncCreateDesk(WnpEngine engine, String password, int cost, int maxPlayers) {
        Session session = session(engine);
        Field field = session.user == null ? null : field(session.fieldId);
        if (field == null || session.user.coins < cost) {
            engine.jniCreateDeskCB(1, -1, cost, 0, 0, 0);
            return 0;
        }
        Desk desk = newDesk(field, cost, password, session.user, 0);
        session.desk = desk;
        session.seat = 0;
        engine.jniCreateDeskCB(0, desk.id, cost, field.cost, 0, 0);
        // A desk with a password waits for the friend who has it; an open one gets the stand-in player.
        sendDesk(desk);
        if (desk.password == null) {
            fillDesk(session, desk);
        }
        return 0;
    }

    static synchronized int wncLeaveDesk(WnpEngine engine, int deskId) {
        Session session = sessions.get(engine);
        if (session != null && session.desk != null) {
            Desk desk = session.desk;
            int userId = session.user.userId;
            desk.seats[session.seat] = null;
            desk.ready[session.seat] = false;
            session.desk = null;
            for (WnpEngine each : seated(desk)) {
                each.jniNTFDeskOffCB(desk.id, userId);
            }
            if (desk.count() == 0 || desk.seats[0] == null) {
                desks.remove(desk.id);
            }
        }
        return 0;
    }

    static int wncKickOut(WnpEngine engine, int userId) {
        Session session = session(engine);
        Desk desk = session.desk;
        if (desk != null) {
            int other = 1 - session.seat;
            if (desk.seats[other] != null && desk.seats[other].userId == userId) {
                desk.seats[other] = null;
                desk.ready[other] = false;
                engine.jniNTFDeskOffCB(desk.id, userId);
            }
        }
        return 0;
    }

    static int wncDeskReady(WnpEngine engine) {
        Session session = session(engine);
        Desk desk = session.desk;
        if (desk == null) {
            engine.jniDeskReadyCB(1);
            return 0;
        }
        desk.ready[session.seat] = true;
        engine.jniDeskReadyCB(0);
        sendStatus(desk);
        // The stand-in owner starts as soon as its challenger is ready.
        if (session.seat == 1 && desk.ready[0]) {
            start(desk);
        }
        return 0;
    }

    static int wncCancelDeskReady(WnpEngine engine) {
        Session session = session(engine);
        if (session.desk == null) {
            engine.jniDeskCancelCB(1);
            return 0;
        }
        session.desk.ready[session.seat] = false;
        engine.jniDeskCancelCB(0);
        sendStatus(session.desk);
        return 0;
    }

    /** The owner starts when the challenger is ready; a desk in play is refused, as its match is charged once. */
    static int wncDeskStart(WnpEngine engine) {
        Session session = session(engine);
        Desk desk = session.desk;
        if (desk == null || session.seat != 0 || desk.seats[1] == null || !desk.ready[1] || desk.playing) {
            return 1;
        }
        start(desk);
        return 0;
    }

    /**
     * The desk's fee (the field's cost) is charged to each player at the start, which every seated
     * connection hears, after the players' states: in play, no one is ready.
     */
    static void start(Desk desk) {
        int fee = field(desk.fieldId).cost;
        for (int seat = 0; seat < 2; seat++) {
            desk.seats[seat].coins -= fee;
            desk.ready[seat] = false;
        }
        desk.playing = true;
        sendStatus(desk);
        for (WnpEngine each : seated(desk)) {
            for (int seat = 0; seat < 2; seat++) {
                each.jniNTFDeskCostCB(seat, seat, -fee);
            }
            each.jniNTFDeskCostListCB(desk.id, session(each).seat, 2);
            each.jniNTFDeskStartCB(desk.id);
        }
    }

    /**
     * The user's seat reports how its match ended: 0 won, 1 lost, 2 forfeited, 3 escaped (4, left
     * while loading, counts as escaped). The opponent gets the other side; the loser pays the
     * stake to the winner, and the winner scores 10.
     */
    static synchronized int wncReportDeskResult(WnpEngine engine, int state) {
        Session session = session(engine);
        Desk desk = session.desk;
        if (desk == null || !desk.playing || desk.seats[0] == null || desk.seats[1] == null) {
            return 1;
        }
        desk.playing = false;
        int own = state == 4 ? 3 : Math.max(0, Math.min(state, 3));
        int[] codes = new int[2], changes = new int[2], scores = new int[2];
        codes[session.seat] = own;
        codes[1 - session.seat] = own == 0 ? 1 : 0;
        for (int seat = 0; seat < 2; seat++) {
            Account a = desk.seats[seat];
            changes[seat] = codes[seat] == 0 ? desk.cost : -desk.cost;
            scores[seat] = codes[seat] == 0 ? 10 : 0;
            a.coins += changes[seat];
            a.score += scores[seat];
            if (codes[seat] == 0) {
                a.wins++;
            } else {
                a.losses++;
                if (codes[seat] >= 2) {
                    a.forfeits++;
                }
            }
            desk.ready[seat] = a.userId == desk.id;
        }
        // Every seated connection hears the results; coins below what the field asks are notified (balance type 1).
        Field field = field(desk.fieldId);
        for (WnpEngine each : seated(desk)) {
            for (int seat = 0; seat < 2; seat++) {
                each.jniNTFDeskResultCB(seat, desk.seats[seat].userId, (short) codes[seat], changes[seat], scores[seat]);
            }
            each.jniNTFDeskResultListCB(desk.id, session(each).seat, (short) 2);
            if (session(each).user.coins < field.minCoins) {
                each.jniNTFSysCoins(1, field.minCoins, (short) 1, 0);
            }
        }
        return 0;
    }

    static int wncReportDeskResult2(WnpEngine engine, int state, int detail) {
        return wncReportDeskResult(engine, state);
    }

    static int wncReportNetPing(WnpEngine engine, int ping) {
        return 0;
    }

    static int wncUpdateGameCoins(WnpEngine engine) {
        Account user = session(engine).user;
        engine.jniGameCoinCB(user == null ? 1 : 0, user == null ? 0 : user.coins, 0);
        return 0;
    }

    static int wncUpdateUserCoins(WnpEngine engine, int userId) {
        Desk desk = session(engine).desk;
        for (int seat = 0; desk != null && seat < 2; seat++) {
            if (desk.seats[seat] != null && desk.seats[seat].userId == userId) {
                engine.jniUpdateUserCoins(0, userId, desk.seats[seat].coins);
            }
        }
        return 0;
    }

    static int wncUpdateGameIcon(WnpEngine engine) {
        engine.jniUpdateGameIcon(0, 0);
        return 0;
    }

    // The netplay core: the peer is this machine's stand-in player, so its link is up at once.

    static int wnpInit(WnpEngine engine, int platformId, String url, int userId, int seat) {
        return 0;
    }

    static int wnpSendJoin(WnpEngine engine, int peerId) {
        Account user = session(engine).user;
        engine.jniWnpWarnUp(user == null ? 0 : user.userId, peerId);
        return 0;
    }

    static int wnpLoadGame(WnpEngine engine, String rom, int seat) {
        return 0;
    }

    static int wnpRomChk(WnpEngine engine, String rom) {
        return 0;
    }

    /**
     * Config type 0 reports the link being made, type 1 the match started. The stand-in player
     * loses its round: after ROUND_MILLIS the match is settled as the user's win (of two users at a
     * desk, the first whose round ends) and type 2 ends it at every seated connection.
     */
    static int wnpStart(final WnpEngine engine, String rom, int seat, int peerId) {
        engine.jniWnpConfig(0, "", 0, 0, 0);
        engine.jniWnpConfig(1, "", 20, 20, 0);
        final Desk desk = session(engine).desk;
        new Timer(true).schedule(new TimerTask() {
            @Override
            public void run() {
                if (session(engine).desk == desk && wncReportDeskResult(engine, 0) == 0) {
                    for (WnpEngine each : seated(desk)) {
                        each.jniWnpConfig(2, "", 20, 20, 0);
                    }
                }
            }
        }, ROUND_MILLIS);
        return 0;
    }

    static int wnpCheckJoin(WnpEngine engine) {
        return 0;
    }

    static int wnpClearFlags(WnpEngine engine, int a, int b, int c) {
        return 0;
    }

    static int wnpGetOwnPing(WnpEngine engine) {
        return 20;
    }

    static int wnpGetPeerPing(WnpEngine engine) {
        return 20;
    }

    static int wnpNetPing(WnpEngine engine) {
        return 0;
    }

    static int wnpReset(WnpEngine engine) {
        return 0;
    }

    static int wnpSendNat(WnpEngine engine, int peerId) {
        return 0;
    }

    static int wnpSendPing(WnpEngine engine) {
        return 0;
    }

    static int wnpStop(WnpEngine engine) {
        return 0;
    }

    static int wnpUnLoadGame(WnpEngine engine) {
        return 0;
    }

    static int wnpUninit(WnpEngine engine) {
        return 0;
    }
}
