/*
 * Feeds the activity's fragments array to a ViewPager: getItem returns the fragment at each index,
 * and getCount returns the array length.
 */
package cn.elreza.gamebox.app.site;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

final class SitePagerAdapter extends FragmentPagerAdapter {
    final ActivitySiteManager activity;

    public SitePagerAdapter(ActivitySiteManager activitySiteManager, FragmentManager fm) {
        super(fm);
        this.activity = activitySiteManager;
    }

    @Override
    public final Fragment getItem(int position) {
        // Returns the prebuilt instance instead of creating one, so index 0 is the same
        // SiteCollectionFragment that PanelToggleListener casts and toggles.
        return activity.fragments[position];
    }

    @Override
    public final int getCount() {
        return activity.fragments.length;
    }
}
