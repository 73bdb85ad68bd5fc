/*
 * Keeps the pager's indicator dots and the title bar in step with the selected page. It unmarks
 * the dot at currentIndex and marks the new one. It then sets the title, and on page 0 it shows
 * the menu button with the edit toggle, while on page 1 it hides the button.
 */
package cn.elreza.gamebox.app.site;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 页面切换时更新指示点和标题栏
 */
final class SitePageChangeListener implements ViewPager.OnPageChangeListener {
    final ActivitySiteManager activity;

    SitePageChangeListener(ActivitySiteManager activitySiteManager) {
        this.activity = activitySiteManager;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        // currentIndex must still hold the previous page here, and it is updated only after both
        // dots are redrawn. Example: moving from page 0 to page 1 resets dot 0 and highlights dot
        // 1.
        activity.indicatorLayout.getChildAt(activity.currentIndex).setBackgroundResource(2130837741);
        activity.indicatorLayout.getChildAt(position).setBackgroundResource(2130837742);
        activity.currentIndex = position;
        // Positions other than 0 and 1 leave the title bar unchanged.
        switch (position) {
            case 0:
                activity.titleBar.titleView.setText("网址收藏夹");
                activity.titleBar.menuButton.setVisibility(View.VISIBLE);
                // The toggle listener is attached again each time page 0 is selected, so it is in
                // place even if the button was set up before.
                activity.titleBar.menuButton.setOnClickListener(activity.titleClickListener);
                break;
            case 1:
                activity.titleBar.titleView.setText("搜索");
                activity.titleBar.menuButton.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }
}
