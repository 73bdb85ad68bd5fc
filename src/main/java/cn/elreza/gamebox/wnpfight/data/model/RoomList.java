package cn.elreza.gamebox.wnpfight.data.model;

import java.util.ArrayList;
import java.util.List;

/** The rooms (game servers) of one game. */
public class RoomList {
    public List<RoomItem> rooms = new ArrayList<RoomItem>();
}
