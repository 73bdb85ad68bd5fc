package cn.elreza.gamebox.wnp;

/** A balance change the server notified. */
public class CoinsChangedAck {
}
