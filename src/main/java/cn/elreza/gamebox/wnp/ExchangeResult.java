/*
 * Adds no fields to ExchangeResultAck, the credited exchange it extends.
 */
package cn.elreza.gamebox.wnp;

public class ExchangeResult extends ExchangeResultAck {
}
