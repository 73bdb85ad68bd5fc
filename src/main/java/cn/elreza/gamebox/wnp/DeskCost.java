/*
 * The cost charged for one seat, as listed in FieldListState.
 */
package cn.elreza.gamebox.wnp;

public class DeskCost {
    public int cost, seat;
}
