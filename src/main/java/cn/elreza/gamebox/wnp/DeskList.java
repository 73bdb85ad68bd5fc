package cn.elreza.gamebox.wnp;

import java.util.ArrayList;

/** One page of a field's desk list. */
public class DeskList {
    public int result, total, pageSize;
    public short type, page;
    /** Number of desk types the list cycles through. */
    public int typeCount = 1;
    public ArrayList desks = new ArrayList();
}
