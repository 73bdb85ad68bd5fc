/*
 * Tracks which ViewPager page is current. When the page changes, it hides and pauses the previous
 * fragment and shows and resumes the new one, using setUserVisibleHint together with direct
 * onPause and onResume calls.
 */
package cn.elreza.gamebox.app.manager;

// Referenced classes of package cn.elreza.gamebox.app.manager:
//            ActivityGameMyanager

final class PageChangeListener
    implements android.support.v4.view.ViewPager.OnPageChangeListener
{

    PageChangeListener(ActivityGameMyanager activitygamemyanager)
    {
        activity = activitygamemyanager;
        currentPage = 0;
        pendingPage = 0;
    }

    public final void onPageScrollStateChanged(int i)
    {
    }

    public final void onPageScrolled(int i, float f, int j)
    {
    }

    public final void onPageSelected(int i)
    {
        pendingPage = i;
        // When the current page is selected again, it is not paused, but it is still resumed.
        if(pendingPage != currentPage)
        {
            activity.fragments[currentPage].setUserVisibleHint(false);
            activity.fragments[currentPage].onPause();
        }
        activity.fragments[pendingPage].setUserVisibleHint(true);
        activity.fragments[pendingPage].onResume();
        currentPage = pendingPage;
    }

    int currentPage;
    int pendingPage;
    final ActivityGameMyanager activity;
}
