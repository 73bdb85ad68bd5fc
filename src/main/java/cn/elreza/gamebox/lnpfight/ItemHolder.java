package cn.elreza.gamebox.lnpfight;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The tag of a lobby tile: its kind, what it shows and its views. */
final class ItemHolder {
    int type;
    Object data;
    LinearLayout container;
    TextView descText;
    ImageView descImage;
    int index;

    ItemHolder(int type, Object data, LinearLayout container, TextView descText, ImageView descImage, int index) {
        this.type = type;
        this.data = data;
        this.container = container;
        this.descText = descText;
        this.descImage = descImage;
        this.index = index;
    }
}
