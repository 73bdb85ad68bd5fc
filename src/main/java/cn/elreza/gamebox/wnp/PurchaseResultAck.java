package cn.elreza.gamebox.wnp;

/** A purchase (recharge) that the server credited. */
public class PurchaseResultAck {
}
