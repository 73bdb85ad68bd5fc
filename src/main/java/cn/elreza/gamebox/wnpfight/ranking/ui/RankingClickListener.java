/*
 * Closes the ranking screen on a click.
 */
package cn.elreza.gamebox.wnpfight.ranking.ui;

import android.view.View;

/** Leaves the ranking. */
class RankingClickListener implements View.OnClickListener {
    private final ActivityScoreRanking ranking;

    RankingClickListener(ActivityScoreRanking ranking) {
        this.ranking = ranking;
    }

    @Override
    public void onClick(View v) {
        // finish() ends the screen, returning to the one beneath it.
        ranking.finish();
    }
}
