package cn.elreza.gamebox.wnp;

import java.util.ArrayList;

/** One page of the field list. */
public class FieldList {
    public int result, total, pageSize;
    public short type, page;
    public ArrayList fields = new ArrayList();
}
