package cn.elreza.gamebox.wnpfight.data.model;

/**
 * A room of the hall's room list: one game server (its group and index in the group, host and
 * port), whether it is open (state 0: closed, with a notice) and its name and level.
 */
public class RoomItem {
    public String name;
    public int id;
    public int state;
    public String notice;
    public String groupId;
    public int roomIndex;
    public String host;
    public int port;
}
