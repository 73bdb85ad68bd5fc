/*
 * Adds no fields to CoinsChangedAck; BalanceEvent builds on it.
 */
package cn.elreza.gamebox.wnp;

public class BalanceInfo extends CoinsChangedAck {
}
