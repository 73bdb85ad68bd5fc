/*
 * Adds no fields to PurchaseResultAck, the credited recharge it extends.
 */
package cn.elreza.gamebox.wnp;

public class RechargeResult extends PurchaseResultAck {
}
