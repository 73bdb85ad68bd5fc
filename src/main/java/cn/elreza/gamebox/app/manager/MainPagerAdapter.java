/*
 * Serves the pages from ActivityGameMyanager's fragments array and the tab titles from its titles
 * array. The page count is the length of titles, so every title index needs a matching fragment.
 */
package cn.elreza.gamebox.app.manager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

// Referenced classes of package cn.elreza.gamebox.app.manager:
//            ActivityGameMyanager

final class MainPagerAdapter extends FragmentPagerAdapter
{

    public MainPagerAdapter(ActivityGameMyanager activitygamemyanager, FragmentManager fragmentmanager)
    {
        super(fragmentmanager);
        activity = activitygamemyanager;
    }

    public final int getCount()
    {
        return activity.titles.length;
    }

    public final Fragment getItem(int i)
    {
        return activity.fragments[i];
    }

    public final CharSequence getPageTitle(int i)
    {
        // The modulo keeps the index in range, so position 3 with two titles reads titles[1]; the
        // title is upper-cased for the tab.
        return activity.titles[i % activity.titles.length].toUpperCase();
    }

    final ActivityGameMyanager activity;
}
