package stubserver;

import cn.elreza.gamebox.np.WnpServer;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.math.BigInteger;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the sign-in service (login.service.example, login.example):
 * client_process.php?act=... answers JSON with "result" 0, or 1 and a "message".
 * client_seed hands out a one-time seed; client_register (name, email, password = md5 of the
 * password, seed) keeps an account; client_login (name, seed, password = md5(md5 + seed)) opens a
 * session and answers its token, the user id, nickname and gender; client_get_profile and
 * client_set_profile (token; nickname, gender) read and change the profile. client_get_room_list
 * (gameid) sends the hall's room lists, the data file login.service.example/room_list/GAMEID.json.
 * A login on a day the account has not signed in yet counts one more sign-in day: the answer says
 * so (signToday) with the days and the bonus of each day (sign_bonus.json), and grants that day's
 * coins and points from the same file as its reward (rewardFlag, rewardCoins, rewardPoints); they
 * join the account's balance and score on the game server's stand-in (WnpServer), as the hall shows.
 * The profile is the game server's too: its login answers with the nickname and gender held here.
 * client_ko_news_list sends the announcements (news.json), client_get_gift_list (gameid) the mall's gifts
 * (gift_list/GAMEID.json), client_get_game_user_rank_list (gameid, count) the best players of
 * rank_list/GAMEID.json by score, ranked. Accounts live while the server runs. Other acts of this
 * path can be added to ACTS.
 */
public final class SignIn {

    static final class Account {
        int uid;
        String name, email, password, nickname;
        int gender, signDays;
        long lastSignDay = -1;
    }

    static final class SignBonus {
        int[] coins, points;
    }

    static final class RankRow {
        int rank, score;
        String name, avatarUrl;
    }

    static final class RankList {
        List<RankRow> rankList;
    }

    public static final Map<String, StubServer.Handler> ACTS = new ConcurrentHashMap<>();

    private static final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private static final Map<String, Account> sessions = new ConcurrentHashMap<>();
    private static final Set<String> seeds = ConcurrentHashMap.newKeySet();
    private static int nextUid = 20001;

    static final StubServer.Handler HANDLER = (exchange, host) -> {
        StubServer.Handler act = ACTS.get(String.valueOf(query(exchange).get("act")));
        if (act == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            act.handle(exchange, host);
        }
    };

    static {
        ACTS.put("client_seed", (exchange, host) -> {
            String seed = UUID.randomUUID().toString().replace("-", "");
            seeds.add(seed);
            answer(exchange, 0, null, "seed", seed);
        });
        ACTS.put("client_register", SignIn::register);
        ACTS.put("client_login", SignIn::login);
        ACTS.put("client_get_profile", (exchange, host) -> profile(exchange, false));
        ACTS.put("client_set_profile", (exchange, host) -> profile(exchange, true));
        ACTS.put("client_get_room_list", (exchange, host) -> StubServer.sendFile(exchange,
                new File(StubServer.DATA, "login.service.example/room_list/" + query(exchange).get("gameid") + ".json")));
        ACTS.put("client_ko_news_list", (exchange, host) -> StubServer.sendFile(exchange,
                new File(StubServer.DATA, "login.service.example/news.json")));
        ACTS.put("client_get_gift_list", (exchange, host) -> StubServer.sendFile(exchange,
                new File(StubServer.DATA, "login.service.example/gift_list/" + query(exchange).get("gameid") + ".json")));
        ACTS.put("client_get_game_user_rank_list", SignIn::ranking);
    }

    private SignIn() {
    }

    static Map<String, String> query(HttpExchange exchange) throws UnsupportedEncodingException {
        Map<String, String> values = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return values;
    }

    static void answer(HttpExchange exchange, int result, String message, Object... pairs) throws IOException {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("result", result);
        if (message != null) {
            body.put("message", message);
        }
        for (int i = 0; i < pairs.length; i += 2) {
            body.put((String) pairs[i], pairs[i + 1]);
        }
        StubServer.sendText(exchange, "application/json", new Gson().toJson(body));
    }

    static String md5(String text) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static synchronized void register(HttpExchange exchange, String host) throws IOException {
        Map<String, String> q = query(exchange);
        String name = q.get("name");
        if (name == null || name.isEmpty() || q.get("password") == null) {
            answer(exchange, 1, "name and password are needed");
        } else if (!seeds.remove(String.valueOf(q.get("seed")))) {
            answer(exchange, 1, "the seed is not one this service gave");
        } else if (accounts.containsKey(name)) {
            answer(exchange, 1, "the name " + name + " is taken");
        } else {
            Account account = new Account();
            account.uid = nextUid++;
            account.name = name;
            account.nickname = name;
            account.email = q.get("email");
            account.password = q.get("password");
            accounts.put(name, account);
            answer(exchange, 0, null, "userName", name);
        }
    }

    static void login(HttpExchange exchange, String host) throws IOException {
        Map<String, String> q = query(exchange);
        String seed = String.valueOf(q.get("seed"));
        Account account = accounts.get(String.valueOf(q.get("name")));
        if (!seeds.remove(seed) || account == null || !md5(account.password + seed).equals(q.get("password"))) {
            answer(exchange, 1, "wrong name or password");
        } else {
            String token = UUID.randomUUID().toString();
            sessions.put(token, account);
            boolean signToday;
            synchronized (account) {
                long today = LocalDate.now().toEpochDay();
                signToday = account.lastSignDay != today;
                if (signToday) {
                    account.lastSignDay = today;
                    account.signDays++;
                }
            }
            SignBonus data = read("sign_bonus.json", SignBonus.class);
            int[] bonus = data.coins;
            // The first login of a day is rewarded with that sign-in day's coins and points; they join
            // the account's balance and score on the game server (its stand-in, WnpServer).
            int rewardDay = Math.min(account.signDays, bonus.length) - 1;
            if (signToday) {
                WnpServer.reward(account.name, bonus[rewardDay], data.points[rewardDay]);
            }
            List<String> signList = new ArrayList<>();
            for (int day = 1; day <= bonus.length; day++) {
                signList.add("Day " + day + ": " + bonus[day - 1] + " coins" + (day <= account.signDays ? " (signed)" : ""));
            }
            answer(exchange, 0, null, "token", token, "uid", account.uid, "userName", account.name,
                    "nickname", account.nickname, "gender", account.gender, "signToday", signToday,
                    "signDays", account.signDays, "signInfo", "Signed in " + account.signDays + " day(s)",
                    "signList", signList, "rewardFlag", signToday ? 1 : 0, "rewardCoins", signToday ? bonus[rewardDay] : 0,
                    "rewardPoints", signToday ? data.points[rewardDay] : 0);
        }
    }

    static <T> T read(String file, Class<T> type) throws IOException {
        return new Gson().fromJson(new String(Files.readAllBytes(new File(StubServer.DATA, "login.service.example/" + file).toPath()),
                StandardCharsets.UTF_8), type);
    }

    static void ranking(HttpExchange exchange, String host) throws IOException {
        Map<String, String> q = query(exchange);
        RankList list = read("rank_list/" + q.get("gameid") + ".json", RankList.class);
        list.rankList.sort((a, b) -> b.score - a.score);
        int count = Integer.parseInt(q.getOrDefault("count", "20"));
        list.rankList = new ArrayList<>(list.rankList.subList(0, Math.min(count, list.rankList.size())));
        for (int i = 0; i < list.rankList.size(); i++) {
            list.rankList.get(i).rank = i + 1;
        }
        StubServer.sendText(exchange, "application/json", new Gson().toJson(list));
    }

    static void profile(HttpExchange exchange, boolean change) throws IOException {
        Map<String, String> q = query(exchange);
        Account account = sessions.get(String.valueOf(q.get("token")));
        if (account == null) {
            answer(exchange, 1, "not signed in");
            return;
        }
        synchronized (account) {
            if (change && q.containsKey("nickname")) {
                account.nickname = q.get("nickname");
            }
            if (change && q.containsKey("gender")) {
                account.gender = Integer.parseInt(q.get("gender"));
            }
            WnpServer.profile(account.name, account.nickname, account.gender);
            answer(exchange, 0, null, "nickname", account.nickname, "gender", account.gender);
        }
    }
}
