package cn.elreza.gamebox.wnp;

/** The results of a match arrived. */
public class MatchOverInfo {
    public int matchId;
}
