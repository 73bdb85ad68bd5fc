/*
 * Shows the ranking rows, each as a horizontal row of three texts: rank, name and score. The rank
 * text is styled by the ranking screen.
 */
package cn.elreza.gamebox.wnpfight.ranking.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elreza.gamebox.wnpfight.ranking.ui.ActivityScoreRanking;

import java.util.List;

/** The ranking's rows: the rank (medals for the first three), the name and the score. */
public class RankingAdapter extends BaseAdapter {
    private final ActivityScoreRanking ranking;
    private final List<RankItem> items;

    public RankingAdapter(ActivityScoreRanking ranking, List<RankItem> items) {
        this.ranking = ranking;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already holds its three texts, so only a new row builds them.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(ranking);
            // The children are added in the order rank, name, score. The getChildAt indices below
            // depend on that order.
            for (int i = 0; i < 3; i++) {
                TextView text = new TextView(ranking);
                text.setPadding(8, 4, 8, 4);
                row.addView(text);
            }
        }
        RankItem item = items.get(position);
        // The rank's look is left to the screen's applyRankStyle, which also styles the user's own
        // row.
        ranking.applyRankStyle(item.rank, (TextView) row.getChildAt(0));
        ((TextView) row.getChildAt(1)).setText(item.name);
        ((TextView) row.getChildAt(2)).setText(String.valueOf(item.score));
        return row;
    }
}
