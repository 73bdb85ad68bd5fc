package cn.elreza.gamebox.wnp;

import java.util.ArrayList;

/** The results of the last match at a desk. */
public class DeskInfo2 {
    public int count, deskId, seat;
    public ArrayList<DeskResult> results = new ArrayList<DeskResult>();
}
