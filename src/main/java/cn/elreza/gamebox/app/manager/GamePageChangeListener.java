/*
 * Keeps the two manager tabs in step with the selected page. It calls setUserVisibleHint and
 * onPause or onResume directly on ActivityGameMyanager's fragments. DownloadListFragment registers
 * its task listener in onResume only when its hint is true, so this listener is what moves that
 * registration to the visible tab.
 */
package cn.elreza.gamebox.app.manager;

import android.support.v4.view.ViewPager;

import cn.elreza.lib.util.Utils;

final class GamePageChangeListener implements ViewPager.OnPageChangeListener {
    
    final ActivityGameMyanager pagerActivity;
    
    /**
     * Index of the page last marked visible; both indexes start at 0.
     */
    int lastPosition;
    
    int currentPosition;

    GamePageChangeListener(ActivityGameMyanager activityGameMyanager) {
        pagerActivity = activityGameMyanager;
        lastPosition = 0;
        currentPosition = 0;
    }

    /**
     * 当pageView的状态改变时调用
     * @param state 滚动状态
     */
    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    /**
     * 当pageView滚动时调用
     * @param position 当前Page index
     * @param positionOffset 滚动偏移
     */
    @Override
    public final void onPageScrolled(int position,
                                     float positionOffset,
                                     int positionOffsetPixels) {
    }

    /**
     * 当选定一个新的Page时调用
     * 暂停之前的Page，恢复当前的Page
     * @param position 当前Page index
     */
    @Override
    public final void onPageSelected(int position) {
        try {
            currentPosition = position;

            // Moving from page 0 to page 1 hides and pauses fragment 0, then shows and resumes
            // fragment 1, and stores 1 as lastPosition. Reselecting the same page only resumes
            // that page again.
            if (currentPosition != lastPosition) {
                pagerActivity.fragments[lastPosition].setUserVisibleHint(false);
                pagerActivity.fragments[lastPosition].onPause();
            }

            pagerActivity.fragments[currentPosition].setUserVisibleHint(true);
            pagerActivity.fragments[currentPosition].onResume();

            lastPosition = currentPosition;
        } catch (NullPointerException e) {
            // 切换时可能抛出空指针异常
            Utils.logError("fault", "npe", e);
        }
    }
}
