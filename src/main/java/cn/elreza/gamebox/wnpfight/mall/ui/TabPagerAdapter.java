/*
 * Serves the mall's pages and titles from the mall's fragments and tabTitles arrays, index by
 * index.
 */
package cn.elreza.gamebox.wnpfight.mall.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/** The mall's two pages: gifts and orders. */
class TabPagerAdapter extends FragmentPagerAdapter {
    private final ActivityMall mall;

    TabPagerAdapter(ActivityMall mall, FragmentManager manager) {
        super(manager);
        this.mall = mall;
    }

    @Override
    public Fragment getItem(int position) {
        // The pager gets the mall's own fragment instances, so other code can reach a page through
        // mall.fragments.
        return mall.fragments[position];
    }

    @Override
    public int getCount() {
        // The page count follows fragments, so tabTitles needs an entry at every index below that
        // length.
        return mall.fragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mall.tabTitles[position];
    }
}
