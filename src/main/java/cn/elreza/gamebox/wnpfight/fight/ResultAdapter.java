/*
 * Gives the result list one TextView row per entry of the result screen's desk results, naming
 * each player from the screen's player list.
 */
package cn.elreza.gamebox.wnpfight.fight;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.elreza.gamebox.R;
import cn.elreza.gamebox.wnp.DeskResult;
import cn.elreza.gamebox.wnp.PlayerInfo;

/** The match's results, one row a player: name, result, coins won or lost and score. */
class ResultAdapter extends BaseAdapter {
    private final Context context;
    private final ActivityFightResult activity;

    ResultAdapter(Context context, ActivityFightResult activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // With no desk yet the list is empty, so getItem and getView are never asked for a row.
        return activity.desk == null ? 0 : activity.desk.results.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.desk.results.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a TextView, and any other view is replaced.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        DeskResult result = (DeskResult) getItem(position);
        // The user id is the fallback name. If several players share the id, the last one in the
        // list wins.
        String name = String.valueOf(result.userId);
        for (Object item : activity.players) {
            if (((PlayerInfo) item).userId == result.userId) {
                name = ((PlayerInfo) item).name;
            }
        }
        // Result 0 reads as a win and 3 as an escape. Every other value, for example 1, reads as a
        // loss.
        int text = result.result == 0 ? R.string.result_win : result.result == 3 ? R.string.result_escape
                : R.string.result_lose;
        view.setText(name + " " + context.getString(text) + " " + result.coinChange + " / " + result.score);
        return view;
    }
}
