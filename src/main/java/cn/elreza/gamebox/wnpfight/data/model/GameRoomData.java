package cn.elreza.gamebox.wnpfight.data.model;

import java.util.ArrayList;
import java.util.List;

/** The hall's room lists, as the room-list request answers them. */
public class GameRoomData {
    public List<RoomList> roomLists = new ArrayList<RoomList>();
}
