package cn.elreza.gamebox.wnp;

/** A player left the desk during a match. */
public class MatchLeaveInfo extends LeaveDeskInfo {
    public int matchId;
}
