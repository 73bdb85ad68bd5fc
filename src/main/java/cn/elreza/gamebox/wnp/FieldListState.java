package cn.elreza.gamebox.wnp;

import java.util.ArrayList;

/** The costs charged at the last desk start. */
public class FieldListState {
    public short count;
    public int deskId, seat;
    public ArrayList<DeskCost> costs = new ArrayList<DeskCost>();
}
