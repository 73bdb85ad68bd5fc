/*
 * Turns a tap on a category item into a launch of ActivityTabPager filtered by that category's
 * game type.
 */
package cn.elreza.gamebox.app.store;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import cn.elreza.gamebox.data.GameRankInfo;

/**
 * @ClassName: GameCategoryClickListener
 */
final class GameCategoryClickListener implements OnItemClickListener {
    final ActivityGameCategory activityCategory;

    GameCategoryClickListener(ActivityGameCategory activityCategory) {
        this.activityCategory = activityCategory;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The item's name is compared with fixed category labels and mapped to the numbering
        // listed on ActivityTabPager.gameType; for example, 射击 starts type 2 and 其他 starts type 0.
        // A name that matches none of them starts nothing. Each branch re-reads and casts
        // categoryList.get(position), so the list must hold GameRankInfo entries with a non-null
        // name.
        if (((GameRankInfo) activityCategory.categoryList.get(position)).name.equals("动作")) {
            ActivityTabPager.startWithGameType(activityCategory, 1);
        } else if (((GameRankInfo) activityCategory.categoryList.get(position)).name.equals("射击")) {
            ActivityTabPager.startWithGameType(activityCategory, 2);
        } else if (((GameRankInfo) activityCategory.categoryList.get(position)).name.equals(
                "格斗")) {
            ActivityTabPager.startWithGameType(activityCategory, 3);
        } else if (((GameRankInfo) activityCategory.categoryList.get(position)).name.equals("休闲")) {
            ActivityTabPager.startWithGameType(activityCategory, 4);
        } else if (((GameRankInfo) activityCategory.categoryList.get(position)).name.equals("角色")) {
            ActivityTabPager.startWithGameType(activityCategory, 5);
        } else if (((GameRankInfo) activityCategory.categoryList.get(position)).name.equals("其他")) {
            ActivityTabPager.startWithGameType(activityCategory, 0);
        }
    }
}
