/*
 * A desk id, a total, and the PlayerInfo rows of its users.
 */
package cn.elreza.gamebox.wnp;

import java.util.ArrayList;

public class DeskUserState {
    public int deskId;
    public short total;
    public ArrayList<PlayerInfo> users = new ArrayList<PlayerInfo>();
}
