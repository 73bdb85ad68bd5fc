/*
 * Serves the profile's pages and titles from the activity's fragments and tabTitles arrays by
 * index.
 */
package cn.elreza.gamebox.wnpfight.person.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/** The profile's two pages: information and show. */
class UserInfoPagerAdapter extends FragmentPagerAdapter {
    private final ActivityUserInfo activity;

    UserInfoPagerAdapter(ActivityUserInfo activity, FragmentManager manager) {
        super(manager);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        // The pager gets the activity's own fragment instances, so the activity can reach each
        // page directly.
        return activity.fragments[position];
    }

    @Override
    public int getCount() {
        // The count follows fragments, so tabTitles needs a title for every page index.
        return activity.fragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return activity.tabTitles[position];
    }
}
