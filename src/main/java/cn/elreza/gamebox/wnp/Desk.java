package cn.elreza.gamebox.wnp;

import java.io.Serializable;

/** A desk of a desk list. */
public class Desk implements Serializable {
    public int id, cost;
    public String name;
    public short rate, maxPlayers, playerCount;
    public int minGold, passwordFlag;
}
