package cn.elreza.gamebox.wnp;

/** Coins as the private rooms name them (gold). */
public class GoldInfo extends CoinsInfo {
}
