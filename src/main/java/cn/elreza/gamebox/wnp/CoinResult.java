package cn.elreza.gamebox.wnp;

/** The answer to a coin update: one object serves the screens' three names for it. */
public class CoinResult extends GoldInfo {
}
