package cn.elreza.gamebox.wnp;

/** A player's state at the desk: 2 ready. */
public class PlayerState {
    public int userId, state;
}
