package cn.elreza.gamebox.app.site;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one cell of the site grid.
 */
final class SiteViewHolder {
    final SiteAdapter adapter;
    TextView title;
    ImageView icon;
    ImageButton cancelButton;
    ImageButton linkButton;

    SiteViewHolder(SiteAdapter siteAdapter) {
        this.adapter = siteAdapter;
    }
}
