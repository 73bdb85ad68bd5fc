package cn.elreza.gamebox.wnpfight.widget;

import android.view.View;

/** Hands a tap on a show tile to the tile's listener. */
class PicClickListener implements View.OnClickListener {
    private final WnpUserPicShow tile;

    PicClickListener(WnpUserPicShow tile) {
        this.tile = tile;
    }

    @Override
    public void onClick(View v) {
        if (tile.picShowListener != null) {
            tile.picShowListener.onPicShowClick(tile.user, tile.position);
        }
    }
}
