/*
 * A cell of the store's lists and grids: an image loaded from its URL beside (or above) a text.
 */
package cn.elreza.gamebox.app.store;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elreza.lib.cache.CacheImageView;
import cn.elreza.lib.util.Utils;

final class IconTextView extends LinearLayout {
    final CacheImageView icon;
    final TextView text;

    IconTextView(Context context, int orientation, float iconDp) {
        super(context);
        setOrientation(orientation);
        // Vertical cells also centre horizontally, putting the picture above centred text;
        // horizontal rows centre only vertically, so the text stays beside the icon.
        setGravity(Gravity.CENTER_VERTICAL | (orientation == VERTICAL ? Gravity.CENTER_HORIZONTAL : 0));
        // A 6dp padding is converted to pixels once and used around the cell and beside the text.
        int pad = Utils.dipToPx(context, 6f);
        setPadding(pad, pad, pad, pad);
        icon = new CacheImageView(context);
        // The icon is square, iconDp wide and high in pixels.
        int size = Utils.dipToPx(context, iconDp);
        addView(icon, new LayoutParams(size, size));
        text = new TextView(context);
        text.setPadding(pad, 0, pad, 0);
        addView(text);
    }

    void bind(String imageUrl, CharSequence label) {
        // Recycled cells come back through here, so the image and the text are both replaced on
        // every bind.
        icon.loadImage(imageUrl, 0);
        text.setText(label);
    }
}
