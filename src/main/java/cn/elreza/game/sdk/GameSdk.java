package cn.elreza.game.sdk;

import cn.elreza.gamebox.wnp.UserInfo;
import cn.elreza.gamebox.wnpfight.util.GameManager2;

import com.zenvidex.mame4all.Emulator;

/** The game the hall plays in: a desk the server still holds for the user, and the running match. */
public final class GameSdk {
    private GameSdk() {
    }

    /** Whether the game server holds a desk for the user from before (the login's desk flags). */
    public static boolean hasPendingTask() {
        UserInfo user = GameManager2.getInstance().getUserInfo();
        return user != null && user.deskFlags != 0;
    }

    public static void clearPendingTask() {
        UserInfo user = GameManager2.getInstance().getUserInfo();
        if (user != null) {
            user.deskFlags = 0;
        }
    }

    public static boolean isGameRunning() {
        return Emulator.isUesrPlaying();
    }

    public static void stopGame() {
        Emulator.setUesrPlaying(false);
    }

    /** The score the user's rank stands at in this game: announcements asking more are not for the user yet. */
    public static int getGameType(String gameId) {
        UserInfo user = GameManager2.getInstance().getUserInfo();
        return user == null ? 0 : user.score;
    }
}
