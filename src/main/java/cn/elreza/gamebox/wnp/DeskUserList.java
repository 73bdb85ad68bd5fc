package cn.elreza.gamebox.wnp;

/** One user's ready state at the desk: 2 ready, 1 not. */
public class DeskUserList {
    public short state;
    public int userId;
}
