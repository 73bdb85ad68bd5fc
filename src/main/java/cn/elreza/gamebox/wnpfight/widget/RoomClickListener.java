package cn.elreza.gamebox.wnpfight.widget;

import android.view.View;

/** Hands a tap on a hall room tile to the tile's room listener. */
class RoomClickListener implements View.OnClickListener {
    private final WnpHallSelectorRoom tile;

    RoomClickListener(WnpHallSelectorRoom tile) {
        this.tile = tile;
    }

    @Override
    public void onClick(View v) {
        if (tile.roomClickListener != null) {
            tile.roomClickListener.onRoomClick(tile.room);
        }
    }
}
