/*
 * Keeps only the selected page of ActivityTabPager marked visible and resumed, and pauses the page
 * the user left.
 */
package cn.elreza.gamebox.app.store;

import android.support.v4.view.ViewPager.OnPageChangeListener;

import cn.elreza.lib.util.Utils;

/**
 * @ClassName: TabPageChangeListener
 */
final class TabPageChangeListener implements OnPageChangeListener {
    final ActivityTabPager pager;
    /**
     * Both start at 0, the page the pager shows first.
     */
    int currentPosition;
    int lastPosition;

    TabPageChangeListener(ActivityTabPager pager) {
        this.pager = pager;
        currentPosition = 0;
        lastPosition = 0;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {// 实现ViewPager.OnPageChangeListener状态改变方法
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {// 实现ViewPager.OnPageChangeListener滚动方法
    }

    @Override
    public final void onPageSelected(int position) {// 实现ViewPager.OnPageChangeListener选中方法
        try {
            currentPosition = position;
            // Moving from page 0 to 1 hides and pauses pages[0], then shows and resumes pages[1],
            // and sets lastPosition to 1. Selecting the same page again skips the pause and only
            // resumes it.
            if (currentPosition != lastPosition) {
                pager.pages[lastPosition].setUserVisibleHint(false);
                pager.pages[lastPosition].onPause();
            }
            pager.pages[currentPosition].setUserVisibleHint(true);
            pager.pages[currentPosition].onResume();

            // 记录上次选中的项目
            lastPosition = currentPosition;
        } catch (NullPointerException e) {
            // 对应页面的fragment为空时只记录日志
            Utils.logError("fault", "npe", e);
        }
    }
}
