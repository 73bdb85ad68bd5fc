package cn.elreza.gamebox.wnp;

/** A system coin notice: amount added, of what type. */
public class BalanceEvent extends BalanceInfo {
    public int amount, dataId, type;
    public short beginCoins;
}
