package cn.elreza.gamebox.wnp;

/** An exchange that the server credited. */
public class ExchangeResultAck {
}
