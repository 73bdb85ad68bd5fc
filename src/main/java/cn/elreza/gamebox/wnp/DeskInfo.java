package cn.elreza.gamebox.wnp;

import java.io.Serializable;

/** The desk the user sits at: its field, seat and stake; passed between screens as "deskJoin". */
public class DeskInfo implements Serializable {
    public int fieldId, deskId, result, status, rate, oddValue, evenValue, cost;
    public short seat, playerCount, maxPlayers;
    public String password;
    /** The game server that holds the desk. */
    public int ip, port, serverId;
    /** The match played at the desk, counted up at each start. */
    public int matchId;
    public int rewardRate, feePercent, role;
}
