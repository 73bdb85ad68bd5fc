package cn.elreza.gamebox.wnp;

/** The user's coins, as an engine coin event reports them. */
public class CoinsInfo {
    public int coins;
}
