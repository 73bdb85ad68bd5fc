package cn.elreza.gamebox.wnp;

import java.util.List;

/** The fields listed to the hall. */
public class RoomListInfo {
    public List rooms;
}
