/*
 * Applies the emulator option picked in ActivityTabPager's sort popup: it marks that option,
 * retitles the screen, re-filters the pages and closes the popup.
 */
package cn.elreza.gamebox.app.store;

import android.view.View;
import android.view.View.OnClickListener;

import cn.elreza.gamebox.R;
import cn.elreza.gamebox.data.remote.ApiUrls;

/**
 * @ClassName: SortPopupClickListener
 */
final class SortPopupClickListener implements OnClickListener {
    final ActivityTabPager pager;

    SortPopupClickListener(ActivityTabPager pager) {
        this.pager = pager;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_sort_option_all:
                // Afterwards exactly one option is orange; the other two go back to the normal
                // title colour.
                pager.sortOptionAll.setTextColor(pager.getResources().getColor(
                        R.color.orange));
                pager.sortOptionSecond.setTextColor(pager.getResources().getColor(
                        R.color.setting_title_color));
                pager.sortOptionThird.setTextColor(pager.getResources().getColor(
                        R.color.setting_title_color));

                // Each option is tied to one fixed emulator value (0, 2 or 3), which sets both the
                // title and the filter.
                pager.titleBar.titleView.setText(ApiUrls.emuTypeName(pager.getResources(), 0));
                // Game type -1 drops any category filter, and each page keeps its own sort order.
                // Only pages 0 and 1 change, because emulator mode has two pages.
                pager.pages[0].setFilter(-1, 0, ApiUrls.sortOrders[0]);
                pager.pages[1].setFilter(-1, 0, ApiUrls.sortOrders[1]);

                break;
            case R.id.tv_sort_option_second:
                pager.sortOptionSecond.setTextColor(pager.getResources().getColor(
                        R.color.orange));
                pager.sortOptionThird.setTextColor(pager.getResources().getColor(
                        R.color.setting_title_color));
                pager.sortOptionAll.setTextColor(pager.getResources().getColor(
                        R.color.setting_title_color));

                pager.titleBar.titleView.setText(ApiUrls.emuTypeName(pager.getResources(), 2));
                // The second option uses emulator value 2 for both pages, matching the title
                // above.
                pager.pages[0].setFilter(-1, 2, ApiUrls.sortOrders[0]);
                pager.pages[1].setFilter(-1, 2, ApiUrls.sortOrders[1]);

                break;
            case R.id.tv_sort_option_third:
                pager.sortOptionThird.setTextColor(pager.getResources().getColor(
                        R.color.orange));
                pager.sortOptionSecond.setTextColor(pager.getResources().getColor(
                        R.color.setting_title_color));
                pager.sortOptionAll.setTextColor(pager.getResources().getColor(
                        R.color.setting_title_color));

                pager.titleBar.titleView.setText(ApiUrls.emuTypeName(pager.getResources(), 3));
                pager.pages[0].setFilter(-1, 3, ApiUrls.sortOrders[0]);
                pager.pages[1].setFilter(-1, 3, ApiUrls.sortOrders[1]);
                break;
        }

        // Runs after every click, including ids that match no case, so the popup closes each time.
        pager.popupWindow.dismiss();
    }
}
