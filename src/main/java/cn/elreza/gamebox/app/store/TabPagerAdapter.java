/*
 * Feeds ActivityTabPager's prebuilt fragments and tab titles to its ViewPager and
 * TabPageIndicator.
 */
package cn.elreza.gamebox.app.store;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import cn.elreza.lib.util.AppUtils;

/**
 * @ClassName: TabPagerAdapter
 */
final class TabPagerAdapter extends FragmentPagerAdapter {
    final ActivityTabPager tabPager;

    public TabPagerAdapter(ActivityTabPager tabPager, FragmentManager fm) {
        super(fm);
        this.tabPager = tabPager;
    }

    @Override
    public final int getCount() {
        // Read live from the activity: 3 in game-type mode, otherwise 2.
        return tabPager.pageCount;
    }

    @Override
    public final Fragment getItem(int position) {
        AppUtils.logInfo("getItem " + position);
        // Returns the prebuilt fragment instead of creating one; FragmentPagerAdapter calls this
        // only when it holds no fragment for that position.
        return tabPager.pages[position];
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        AppUtils.logInfo("getPageTitle " + position);
        // The modulo maps any index into the three titles; for example, position 4 gives title 1.
        return ActivityTabPager.tabTitles[position % ActivityTabPager.tabTitles.length];
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        GameListFragment f = (GameListFragment) super.instantiateItem(container,
                position);
        AppUtils.logInfo("instantiateItem pos:" + position + " f:"
                + Integer.toHexString(f.hashCode()));
        return f;
    }
}
