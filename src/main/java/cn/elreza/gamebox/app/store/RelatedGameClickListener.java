/*
 * Opens the detail of the related game tapped in ActivityGameDetail's related gallery.
 */
package cn.elreza.gamebox.app.store;

import android.view.View;
import android.widget.AdapterView;

import cn.elreza.gamebox.ActivityMain;
import cn.elreza.gamebox.data.GameSummary;

final class RelatedGameClickListener implements AdapterView.OnItemClickListener {
    final ActivityGameDetail activity;

    RelatedGameClickListener(ActivityGameDetail activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions index the adapter's games, the list GameDetailCallback built from the related
        // results, so the tapped cell and the opened game agree.
        GameSummary game = (GameSummary) activity.recommendAdapter.games.get(position);
        ActivityMain.openGame(activity, game.gameId, game.gameName);
    }
}
