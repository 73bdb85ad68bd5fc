/*
 * Applies the game category picked in ActivityTabPager's category popup. It colours that entry
 * orange and the other five in the normal title colour, shows the category name in the title,
 * re-filters all three pages and closes the popup. The value for each entry follows the numbering
 * listed on ActivityTabPager.gameType, not the order of the cases.
 */
package cn.elreza.gamebox.app.store;

import android.view.View;
import android.view.View.OnClickListener;

import cn.elreza.gamebox.R;
import cn.elreza.gamebox.data.remote.ApiUrls;

/**
 * @ClassName: TabPopupClickListener
 */
final class TabPopupClickListener implements OnClickListener {
    /**
     * The activity must be in game-type mode, so that the six entries and pages[2] exist.
     */
    final ActivityTabPager pager;

    TabPopupClickListener(ActivityTabPager pager) {
        this.pager = pager;
    }

    @Override
    public final void onClick(View v) {
        // One instance is attached to all six entries, so the cases are told apart by view id.
        switch (v.getId()) {
            case R.id.tv_action_category:
                // Action maps to type 1. The chosen entry is coloured first and all five others
                // are reset, so only one entry stays orange whatever was marked before.
                pager.actionTab.setTextColor(pager.getResources().getColor(
                        R.color.orange));
                pager.fightingTab.setTextColor(pager.getResources().getColor(
                        R.color.setting_title_color));
                pager.shootingTab.setTextColor(pager.getResources().getColor(
                        R.color.setting_title_color));
                pager.leisureTab.setTextColor(pager.getResources().getColor(
                        R.color.setting_title_color));
                pager.otherTab.setTextColor(pager.getResources().getColor(
                        R.color.setting_title_color));
                pager.roleTab.setTextColor(pager.getResources().getColor(
                        R.color.setting_title_color));
                pager.titleBar.titleView.setText(ApiUrls.gameTypeName(pager.getResources(), 1));
                // Emulator type -1 clears any emulator filter, and page i keeps
                // ApiUrls.sortOrders[i]. All three pages change because game-type mode builds
                // three.
                pager.pages[0].setFilter(1, -1, ApiUrls.sortOrders[0]);
                pager.pages[1].setFilter(1, -1, ApiUrls.sortOrders[1]);
                // pages[2] is created only in game-type mode, which is the only mode whose popup
                // reaches this listener.
                pager.pages[2].setFilter(1, -1, ApiUrls.sortOrders[2]);

                break;
            case R.id.tv_fighting_category:
                // Fighting maps to type 3, not 2: in the gameType numbering shooting is 2 and
                // fighting is 3, even though fighting is listed first here.
                pager.fightingTab.setTextColor(pager.getResources().getColor(
                        R.color.orange));
                pager.actionTab.setTextColor(pager.getResources().getColor(
                        R.color.setting_title_color));
                pager.shootingTab.setTextColor(pager.getResources().getColor(
                        R.color.setting_title_color));
                pager.leisureTab.setTextColor(pager.getResources().getColor(
                        R.color.setting_title_color));
                pager.otherTab.setTextColor(pager.getResources().getColor(
                        R.color.setting_title_color));
                pager.roleTab.setTextColor(pager.getResources().getColor(
                        R.color.setting_title_color));
                // Title and filter use the same value, so a fighting pick shows the name for 3 and
                // loads type 3 on all pages.
                pager.titleBar.titleView.setText(ApiUrls.gameTypeName(pager.getResources(), 3));
                pager.pages[0].setFilter(3, -1, ApiUrls.sortOrders[0]);
                pager.pages[1].setFilter(3, -1, ApiUrls.sortOrders[1]);
                pager.pages[2].setFilter(3, -1, ApiUrls.sortOrders[2]);

                break;
            case R.id.tv_shooting_category:
                // Shooting maps to type 2, which comes before fighting in the gameType numbering.
                pager.shootingTab.setTextColor(pager.getResources().getColor(
                        R.color.orange));
                pager.actionTab.setTextColor(pager.getResources().getColor(
                        R.color.setting_title_color));
                pager.fightingTab.setTextColor(pager.getResources().getColor(
                        R.color.setting_title_color));
                pager.leisureTab.setTextColor(pager.getResources().getColor(
                        R.color.setting_title_color));
                pager.otherTab.setTextColor(pager.getResources().getColor(
                        R.color.setting_title_color));
                pager.roleTab.setTextColor(pager.getResources().getColor(
                        R.color.setting_title_color));
                // The title for the shooting pick is looked up with 2, matching the filter below.
                pager.titleBar.titleView.setText(ApiUrls.gameTypeName(pager.getResources(), 2));
                pager.pages[0].setFilter(2, -1, ApiUrls.sortOrders[0]);
                pager.pages[1].setFilter(2, -1, ApiUrls.sortOrders[1]);
                pager.pages[2].setFilter(2, -1, ApiUrls.sortOrders[2]);

                break;
            case R.id.tv_leisure_category:
                // Leisure maps to type 4; the recolouring and re-filtering follow the same pattern
                // as the cases above.
                pager.leisureTab.setTextColor(pager.getResources().getColor(
                        R.color.orange));
                pager.actionTab.setTextColor(pager.getResources().getColor(
                        R.color.setting_title_color));
                pager.shootingTab.setTextColor(pager.getResources().getColor(
                        R.color.setting_title_color));
                pager.fightingTab.setTextColor(pager.getResources().getColor(
                        R.color.setting_title_color));
                pager.otherTab.setTextColor(pager.getResources().getColor(
                        R.color.setting_title_color));
                pager.roleTab.setTextColor(pager.getResources().getColor(
                        R.color.setting_title_color));
                pager.titleBar.titleView.setText(ApiUrls.gameTypeName(pager.getResources(), 4));
                pager.pages[0].setFilter(4, -1, ApiUrls.sortOrders[0]);
                pager.pages[1].setFilter(4, -1, ApiUrls.sortOrders[1]);
                pager.pages[2].setFilter(4, -1, ApiUrls.sortOrders[2]);
                break;
            case R.id.tv_role_category:
                // Role maps to type 5, the highest value in the numbering.
                pager.roleTab.setTextColor(pager.getResources().getColor(
                        R.color.orange));
                pager.actionTab.setTextColor(pager.getResources().getColor(
                        R.color.setting_title_color));
                pager.fightingTab.setTextColor(pager.getResources().getColor(
                        R.color.setting_title_color));
                pager.shootingTab.setTextColor(pager.getResources().getColor(
                        R.color.setting_title_color));
                pager.leisureTab.setTextColor(pager.getResources().getColor(
                        R.color.setting_title_color));
                pager.otherTab.setTextColor(pager.getResources().getColor(
                        R.color.setting_title_color));
                pager.titleBar.titleView.setText(ApiUrls.gameTypeName(pager.getResources(), 5));
                pager.pages[0].setFilter(5, -1, ApiUrls.sortOrders[0]);
                pager.pages[1].setFilter(5, -1, ApiUrls.sortOrders[1]);
                pager.pages[2].setFilter(5, -1, ApiUrls.sortOrders[2]);
                break;
            case R.id.tv_other_category:
                // Other maps to type 0, which counts as a set game type because only -1 means
                // unset.
                pager.otherTab.setTextColor(pager.getResources().getColor(
                        R.color.orange));
                pager.roleTab.setTextColor(pager.getResources().getColor(
                        R.color.setting_title_color));
                pager.actionTab.setTextColor(pager.getResources().getColor(
                        R.color.setting_title_color));
                pager.fightingTab.setTextColor(pager.getResources().getColor(
                        R.color.setting_title_color));
                pager.shootingTab.setTextColor(pager.getResources().getColor(
                        R.color.setting_title_color));
                pager.leisureTab.setTextColor(pager.getResources().getColor(
                        R.color.setting_title_color));
                pager.titleBar.titleView.setText(ApiUrls.gameTypeName(pager.getResources(), 0));
                // Passing 0 filters the pages by category 0; it is not the unset value -1.
                pager.pages[0].setFilter(0, -1, ApiUrls.sortOrders[0]);
                pager.pages[1].setFilter(0, -1, ApiUrls.sortOrders[1]);
                pager.pages[2].setFilter(0, -1, ApiUrls.sortOrders[2]);
                break;
        }

        // Runs for every id, matched or not, so a tap on any entry closes the popup.
        pager.popupWindow.dismiss();
    }
}
