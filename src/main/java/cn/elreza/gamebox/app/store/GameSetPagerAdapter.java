/*
 * A pager adapter for ActivityGameSet that reports gameSet.maxLines pages and supplies the
 * activity's gameSet fragment for each of them.
 */
package cn.elreza.gamebox.app.store;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import cn.elreza.lib.util.AppUtils;

/**
 * @ClassName: GameSetPagerAdapter
 */
final class GameSetPagerAdapter extends FragmentPagerAdapter {
    final ActivityGameSet gameSet;

    public GameSetPagerAdapter(ActivityGameSet activityGameSet, FragmentManager fm) {
        super(fm);
        this.gameSet = activityGameSet;
    }

    @Override
    public final int getCount() {
        // Read on each call, so the count is whatever maxLines holds at that moment.
        return gameSet.maxLines;
    }

    @Override
    public final Fragment getItem(int position) {
        AppUtils.logInfo("getItem " + position);
        // Every position gets the same object; FragmentPagerAdapter calls this only for positions
        // it has no fragment for yet.
        return gameSet.gameSet;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        AppUtils.logInfo("getPageTitle " + position);
        // No page titles are provided.
        return null;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        GameListFragment f = (GameListFragment) super.instantiateItem(container, position);
        AppUtils.logInfo("instantiateItem pos:" + position + " f:" + Integer.toHexString(f.hashCode()));
        return f;
    }
}
