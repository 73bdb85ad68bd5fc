package cn.elreza.gamebox.wnp;

/** A player left the desk. */
public class LeaveDeskInfo {
    public int deskId;
}
