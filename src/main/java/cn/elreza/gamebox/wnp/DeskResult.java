package cn.elreza.gamebox.wnp;

/** One player's result in a match: 0 win, 1 loss, 2 forfeit, 3 escape. */
public class DeskResult {
    public int coinChange, userId, score;
    public short result;
}
