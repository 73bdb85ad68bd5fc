package cn.elreza.gamebox.wnp;

/** A field (hall room) as the game server lists it. */
public class RoomInfo {
    public int id;
    public short type;
    public String name;
    public int cost, minCoins, valueCount;
    public int[] values = new int[5];
    public short level, maxUser;
    // Read by the screens; the server's field rows carry no value for them.
    public int status, rate, baseScore, reward, playerCount;
}
