package cn.elreza.gamebox.wnp;

/** The two seats' states in a running match. */
public class MatchStateInfo {
    public int firstState, secondState;
}
