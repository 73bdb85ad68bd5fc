/*
 * PlayerInfo is Serializable, so one player's row can be put in an Intent or Bundle and passed
 * between screens.
 */
package cn.elreza.gamebox.wnp;

import java.io.Serializable;

/** A player at the desk. */
public class PlayerInfo implements Serializable {
    public short seat, status;
    public int userId, coins, wins, losses, forfeits, score, memberLevel, medalLevel, sessionWins;
    public String name;
    public int avatarId, delay, role;
}
