/*
 * Supplies ActivityGameMyanager's pages by reading its titles and fragments arrays directly. The
 * page count comes from titles, so the two arrays must keep the same length.
 */
package cn.elreza.gamebox.app.manager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 页面适配器
 */
final class GamePagerAdapter extends FragmentPagerAdapter {

    final ActivityGameMyanager activity;
    
    /**
     * 构造
     * 
     * @param activityGameMyanager
     * @param supportFragmentManager
     */
    public GamePagerAdapter(ActivityGameMyanager activityGameMyanager,
                            FragmentManager supportFragmentManager) {
        super(supportFragmentManager);
        activity = activityGameMyanager;
    }

    /**
     * 获得fragment个数 
     * @return int
     */
    @Override
    public final int getCount() {
        return activity.titles.length;
    }

    /**
     * 获取指定位置的fragment
     * @param position int
     * @return Fragment
     */
    @Override
    public final Fragment getItem(int position) {
        // Returns the activity's existing instance rather than creating a new one, so the pager
        // and GamePageChangeListener use the same fragment objects.
        return activity.fragments[position];
    }

    /**
     * 获取当前Title
     * @param position int
     * @return CharSequence
     */
    @Override
    public final CharSequence getPageTitle(int position) {
        // The modulo keeps the index in range: with two titles, position 3 gives title index 1.
        return activity.titles[position
                % activity.titles.length].toUpperCase();
    }
    
}
