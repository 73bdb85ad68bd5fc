package cn.elreza.gamebox.login.core;

import android.content.Context;

import cn.elreza.gamebox.login.LoginCallback;
import cn.elreza.gamebox.login.RegisterErrorCallback;
import cn.elreza.gamebox.login.account.AccountManager;
import cn.elreza.gamebox.wnpfight.util.GameManager2;
import cn.elreza.net.http.StartupHelper;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.List;

/**
 * The signed-in account. Signs in to the sign-in service with the account AccountManager keeps,
 * registers new accounts, and loads and changes the profile (nickname and gender). Sign-in and
 * registration first fetch a one-time seed (act=client_seed); registration sends md5(password),
 * sign-in md5(md5(password) + seed). The service answers JSON with "result" 0 on success, else a
 * "message".
 */
public final class LoginManager {
    static final String URL = "http://login.service.example/client_process.php?act=";

    /** The session and the user's numbers, as sign-in answers them. */
    public static final class User {
        public String token, session;
        public int uid, userId, deskId, coins, diamonds, signDays;
        public int rewardFlag, rewardCoins, rewardPoints;
        public Object signInfo;
        public List signList;
    }

    public static final class Profile {
        public String nickname;
        public int gender;
    }

    /** The account's name and profile, and the prompt a registration answers with. */
    public static final class Account {
        public String userName;
        public final Profile user = new Profile();
        public String registerPromptText;
        public int registerPromptFlag, promptCount, promptTotal;
    }

    /** One answer of the service. */
    public static final class Answer {
        public int result = -1;
        public String message, seed, token, userName, nickname, signInfo;
        public int uid, gender, signDays;
        public int rewardFlag, rewardCoins, rewardPoints, registerPromptFlag, promptCount, promptTotal;
        public String registerPromptText;
        public boolean signToday;
        public List<String> signList;
    }

    public static final User user = new User();
    public static final User currentUser = user;
    public static final Account account = new Account();
    public static boolean needSignShow;

    interface Answered {
        void onAnswer(Answer answer);
    }

    private LoginManager() {
    }

    /** The answer in a response body; result -1 when the service could not be reached. */
    public static Answer answer(int code, String body) {
        Answer answer = null;
        try {
            answer = code == 200 && body != null ? new Gson().fromJson(body, Answer.class) : null;
        } catch (RuntimeException e) {
            answer = null;
        }
        return answer != null ? answer : new Answer();
    }

    static void send(Context context, String act, RequestParams params, final Answered answered) {
        StartupHelper.request(context, URL + act, params, new StartupHelper.Callback() {
            @Override
            public void onResult(int code, String body) {
                answered.onAnswer(answer(code, body));
            }
        });
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Signs in with the account kept on the device, after fetching a seed. */
    public static void login(final Context context, final LoginCallback callback) {
        send(context, "client_seed", null, new Answered() {
            @Override
            public void onAnswer(Answer answer) {
                if (answer.result != 0) {
                    callback.onLoginResult(answer.result, answer.message);
                } else {
                    login(context, answer.seed, callback);
                }
            }
        });
    }

    /** Signs in with the account kept on the device and this seed. */
    public static void login(Context context, String seed, final LoginCallback callback) {
        final String name = AccountManager.getUserName(context);
        String password = AccountManager.getPassword(context);
        RequestParams params = new RequestParams();
        params.put("name", name);
        params.put("seed", seed);
        params.put("password", md5(md5(password == null ? "" : password) + seed));
        send(context, "client_login", params, new Answered() {
            @Override
            public void onAnswer(Answer answer) {
                if (answer.result == 0) {
                    user.token = answer.token;
                    user.session = answer.token;
                    user.uid = answer.uid;
                    user.userId = answer.uid;
                    account.userName = name;
                    account.user.nickname = answer.nickname;
                    account.user.gender = answer.gender;
                    // The first sign-in of a day: the hall shows the sign-in bonus once.
                    user.signDays = answer.signDays;
                    user.signInfo = answer.signInfo;
                    user.signList = answer.signList;
                    needSignShow = answer.signToday;
                    // The first sign-in of a day may carry a reward, which the login screen shows.
                    user.rewardFlag = answer.rewardFlag;
                    user.rewardCoins = answer.rewardCoins;
                    user.rewardPoints = answer.rewardPoints;
                    GameManager2.getInstance().setAccount(name, answer.token);
                    AccountManager.notifyAccountChanged();
                }
                callback.onLoginResult(answer.result, answer.message);
            }
        });
    }

    /** Registers an account with this seed; once registered, it is the account kept on the device. */
    public static void register(final Context context, final String name, String email, final String password, String seed,
                                final RegisterErrorCallback callback) {
        RequestParams params = new RequestParams();
        params.put("name", name);
        params.put("email", email);
        params.put("seed", seed);
        params.put("password", md5(password));
        send(context, "client_register", params, new Answered() {
            @Override
            public void onAnswer(Answer answer) {
                if (answer.result == 0) {
                    AccountManager.saveAccount(context, name, password);
                    // The prompt the register screen shows, where the service sends one.
                    account.registerPromptFlag = answer.registerPromptFlag;
                    account.registerPromptText = answer.registerPromptText;
                    account.promptCount = answer.promptCount;
                    account.promptTotal = answer.promptTotal;
                }
                callback.onRegisterResult(answer.result, answer.message);
            }
        });
    }

    /** Loads the signed-in account's nickname and gender into account.user. */
    public static void loadProfile(Context context, final UserProfile callback) {
        RequestParams params = new RequestParams();
        params.put("token", String.valueOf(user.token));
        send(context, "client_get_profile", params, new Answered() {
            @Override
            public void onAnswer(Answer answer) {
                if (answer.result == 0) {
                    account.user.nickname = answer.nickname;
                    account.user.gender = answer.gender;
                }
                callback.onProfileLoaded(answer.result);
            }
        });
    }

    /** Changes the signed-in account's nickname. */
    public static void saveUserName(Context context, String name) {
        saveProfile(context, "nickname", name);
    }

    public static void saveGender(Context context, int gender) {
        saveProfile(context, "gender", String.valueOf(gender));
    }

    private static void saveProfile(Context context, String key, String value) {
        RequestParams params = new RequestParams();
        params.put("token", String.valueOf(user.token));
        params.put(key, value);
        send(context, "client_set_profile", params, new Answered() {
            @Override
            public void onAnswer(Answer answer) {
                // The nickname and the gender are saved by two requests that may answer in
                // either order: each answer sets only the value it saved.
                if (answer.result == 0 && "nickname".equals(key)) {
                    account.user.nickname = answer.nickname;
                } else if (answer.result == 0) {
                    account.user.gender = answer.gender;
                }
            }
        });
    }
}
