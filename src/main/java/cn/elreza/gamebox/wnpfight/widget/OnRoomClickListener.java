package cn.elreza.gamebox.wnpfight.widget;

import cn.elreza.gamebox.wnp.RoomInfo;

/** Told which hall room was tapped. */
public interface OnRoomClickListener {
    void onRoomClick(RoomInfo room);
}
