/*
 * Keeps the mall's tab highlight in step with the pager, by selecting the tab whenever a page
 * becomes current.
 */
package cn.elreza.gamebox.wnpfight.mall.ui;

import android.support.v4.view.ViewPager;

/** Keeps the tab highlight on the page shown. */
class TabPageChangeListener implements ViewPager.OnPageChangeListener {
    private final ActivityMall mall;

    TabPageChangeListener(ActivityMall mall) {
        this.mall = mall;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // position is the pager's page index, which is also the tab's index.
        mall.selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
