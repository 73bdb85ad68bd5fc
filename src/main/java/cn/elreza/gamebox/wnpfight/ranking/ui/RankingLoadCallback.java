/*
 * Handles the portal's ranking answer. It parses the answer, shows or hides the empty hint, fills
 * the user's own row and then gives the list to a new RankingAdapter.
 */
package cn.elreza.gamebox.wnpfight.ranking.ui;

import android.view.View;

import cn.elreza.gamebox.wnp.UserInfo;
import cn.elreza.gamebox.wnpfight.ranking.adapter.RankItem;
import cn.elreza.gamebox.wnpfight.ranking.adapter.RankingAdapter;
import cn.elreza.gamebox.wnpfight.util.DialogUtil;
import cn.elreza.gamebox.wnpfight.util.GameManager2;
import cn.elreza.net.http.StartupHelper;

import com.google.gson.Gson;

import java.util.List;

/** The ranking answered: the user's own row and the list. */
class RankingLoadCallback implements StartupHelper.Callback {
    private final ActivityScoreRanking ranking;

    RankingLoadCallback(ActivityScoreRanking ranking) {
        this.ranking = ranking;
    }

    /** The ranking as the portal answers it: the top rows. */
    static final class RankList {
        List<RankItem> rankList;
    }

    @Override
    public void onResult(int code, String body) {
        // The loading dialog is dismissed first, so it closes whether the answer is good or not.
        ActivityScoreRanking.dismissLoadingDialog(ranking);
        RankList list = null;
        try {
            // Malformed JSON is treated like no answer and ends in the hint.
            list = body == null ? null : new Gson().fromJson(body, RankList.class);
        } catch (RuntimeException e) {
            list = null;
        }
        // A finishing screen also stops here and only shows the hint.
        if (list == null || list.rankList == null || ranking.isFinishing()) {
            ranking.hintText.setVisibility(View.VISIBLE);
            return;
        }
        // An empty list shows the hint but still goes on to fill the user's row and an empty
        // adapter.
        ranking.hintText.setVisibility(list.rankList.isEmpty() ? View.VISIBLE : View.GONE);
        // The user's own row: rank 0 (unranked) unless the list holds the user.
        UserInfo user = GameManager2.getInstance().getUserInfo();
        // A fresh item has rank 0. It keeps the user's nickname and score unless a row matches.
        RankItem self = new RankItem();
        if (user != null) {
            self.name = user.nickName;
            self.score = user.score;
            // Rows match on the account's userName, not its nickname. A later match replaces an
            // earlier one.
            for (RankItem item : list.rankList) {
                if (item.name != null && item.name.equals(user.userName)) {
                    self = item;
                }
            }
        }
        // The user's level comes from the shown score. For example, a score of 250 gives "Lv.3".
        ranking.applyRankStyle(self.rank, ranking.rankText);
        ranking.nameText.setText(self.name);
        ranking.scoreText.setText(String.valueOf(self.score));
        ranking.levelText.setText(DialogUtil.getLevelName(self.score));
        // Only a matched row can carry an avatar, because the fresh item never sets one.
        if (self.avatarUrl != null) {
            ranking.imageLoader.displayImage(self.avatarUrl, ranking.avatarImage, ranking.displayOptions);
        }
        // The adapter is kept on the screen and reads this list directly.
        ranking.rankAdapter = new RankingAdapter(ranking, list.rankList);
        ranking.rankList.setAdapter(ranking.rankAdapter);
    }
}
