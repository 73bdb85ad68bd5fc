package cn.elreza.gamebox.wnp;

/** The logged-in user as the game server reports it at login, plus what the screens show. */
public class UserInfo {
    public int result, userId;
    public String userName;
    public short sex;
    public int balance, primaryRank, secondaryRank;
    public short memberLevel;
    public int lockTime, prestige, medalLevel, experience;
    public String nickName;
    public int deskFlags;
    // Filled from the user's own row at a desk (wins, losses, score, sessionWins); the score also at login.
    public int wins, losses, score, sessionWins, diamonds;
    public String avatarUrl;
    public int avatarId;
}
