/*
 * Feeds a gallery of game thumbnails from a list of GameSummary objects, showing at most ten. The
 * list is shuffled once when the adapter is built. getView inflates a row or reuses a recycled
 * one, keeping its child views in a ViewHolder2 tag, then styles the row as selected or default
 * and loads the game's image into it. Callers move the highlight with setSelectedIndex, which
 * stores the position and asks the attached view to redraw, so every visible row is restyled.
 */
package cn.elreza.gamebox.app.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import cn.elreza.gamebox.R;
import cn.elreza.gamebox.data.GameSummary;
import cn.elreza.lib.cache.CacheImageView;
import cn.elreza.lib.util.Utils;

import java.util.Collections;
import java.util.List;

final class GameThumbAdapter extends BaseAdapter {
    private Context context;
    List games = null;
    final ActivityGameDetail activity;

    private LayoutInflater inflater;
    private int selectedIndex = 0;

    public GameThumbAdapter(ActivityGameDetail act,
                            Context ctx, List gs) {
        super();

        this.activity = act;
        this.context = ctx;
        inflater = LayoutInflater.from(context);
        games = gs;
        if (games != null) {
            // Shuffles the caller's list in place, so the caller sees the new order too; when more
            // than ten games are passed, the ten shown are a random pick.
            Collections.shuffle(games);
        }
    }

    public final void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        super.notifyDataSetChanged();
    }

    public final int getCount() {
        // Caps the gallery at ten rows; a null list gives zero rows, so getView never calls
        // games.get on null.
        return games != null ? Math.min(10, games.size()) : 0;
    }

    /**
     * The item returned is the position itself, an Integer rather than a GameSummary.
     */
    public final Object getItem(int position) {
        return position;
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is given; its child views are looked up
        // once and kept in the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_gallery_game, null);

            ViewHolder2 holder = new ViewHolder2();
            holder.thumbnail = (CacheImageView) convertView.findViewById(R.id.icon);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.container);

            convertView.setTag(holder);
        }

        ViewHolder2 holder = (ViewHolder2) convertView.getTag();
        // Both branches always reset the background and layout params, since a recycled view may
        // still carry the other state. Selected: 61.333332 dp plus 8 dp margins on each side is
        // about 77.3 dp. Default: 50.666668 dp plus 13.333333 dp on each side is also about 77.3
        // dp. The highlight therefore enlarges the image without changing the row's footprint.
        if (position == selectedIndex) {
            holder.container.setBackgroundResource(R.drawable.bg_game_thumb_selected);
            RelativeLayout.LayoutParams thumbLp = new RelativeLayout.LayoutParams(Utils.dipToPx(activity, 61.333332f),
                    Utils.dipToPx(activity, 61.333332f));
            thumbLp.setMargins(
                    Utils.dipToPx(activity, THUMB_SEL_PADDING),
                    Utils.dipToPx(activity, THUMB_SEL_PADDING),
                    Utils.dipToPx(activity, THUMB_SEL_PADDING),
                    Utils.dipToPx(activity, THUMB_SEL_PADDING)
            );
            holder.thumbnail.setLayoutParams(thumbLp);
        } else {
            holder.container.setBackgroundResource(R.drawable.bg_game_thumb_default);
            RelativeLayout.LayoutParams thumbLp = new RelativeLayout.LayoutParams(Utils.dipToPx(activity, 50.666668f),
                    Utils.dipToPx(activity, 50.666668f));
            thumbLp.setMargins(
                    Utils.dipToPx(activity, THUMB_PADDING),
                    Utils.dipToPx(activity, THUMB_PADDING),
                    Utils.dipToPx(activity, THUMB_PADDING),
                    Utils.dipToPx(activity, THUMB_PADDING)
            );
            holder.thumbnail.setLayoutParams(thumbLp);
        }

        // position is below getCount, so at most 9, and the lookup stays inside the list.
        GameSummary game = (GameSummary) games.get(position);
        holder.thumbnail.loadImage(game.imageUrl, 0);

        return convertView;
    }

    /**
     * These margins, together with THUMB_SEL_PADDING, keep both states at the same outer size.
     */
    private static final float THUMB_PADDING = 13.333333f;
    private static final float THUMB_SEL_PADDING = 8.0f;
}
