package cn.elreza.gamebox.wnpfight.data.request;

import cn.elreza.gamebox.wnpfight.data.model.GameRoomData;

/** Answer of the room-list request: the lists, or the failure (an HTTP status, or -1). */
public interface RoomListCallback {
    void onRoomListLoaded(GameRoomData data);

    void onRoomListFailed(int code);
}
