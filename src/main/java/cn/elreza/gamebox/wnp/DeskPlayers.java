package cn.elreza.gamebox.wnp;

import java.util.List;

/** The other players at the desk, the opponent first. */
public class DeskPlayers {
    public List players;
}
