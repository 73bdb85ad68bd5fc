/*
 * Rows of a store game list: each game's icon, name and score.
 */
package cn.elreza.gamebox.app.store;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import java.util.List;

import cn.elreza.gamebox.data.GameSummary;

final class GameSummaryAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The list is shared with the caller. The fragments change it and then call
     * notifyDataSetChanged, and this adapter reads it fresh on each call.
     */
    private final List<GameSummary> games;

    GameSummaryAdapter(Context context, List<GameSummary> games) {
        this.context = context;
        this.games = games;
    }

    @Override
    public int getCount() {
        return games.size();
    }

    @Override
    public Object getItem(int position) {
        return games.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id; ids are not tied to the game.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled IconTextView is reused; any other view is replaced by a horizontal row with a
        // 48dp icon.
        IconTextView row = convertView instanceof IconTextView ? (IconTextView) convertView
                : new IconTextView(context, LinearLayout.HORIZONTAL, 48f);
        GameSummary game = games.get(position);
        // The name and score are joined by two spaces. For example, Tetris with rating 8.5 gives
        // "Tetris  8.5".
        row.bind(game.imageUrl, game.gameName + "  " + game.rating);
        return row;
    }
}
