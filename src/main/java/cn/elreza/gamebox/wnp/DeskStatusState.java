/*
 * A desk id, a total, and the users' ready-state entries.
 */
package cn.elreza.gamebox.wnp;

import java.util.ArrayList;

public class DeskStatusState {
    public int deskId;
    public short total;
    public ArrayList<DeskUserList> entries = new ArrayList<DeskUserList>();
}
