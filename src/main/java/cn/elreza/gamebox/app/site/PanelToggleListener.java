/*
 * Handles the title-bar menu button by toggling edit mode on the first pager page, cast to
 * SiteCollectionFragment, and swapping the button background to match the new mode.
 */
package cn.elreza.gamebox.app.site;

import android.view.View;

/**
 * 标题栏按钮：切换站点收藏页的编辑模式
 */
final class PanelToggleListener implements View.OnClickListener {
    final ActivitySiteManager activity;

    PanelToggleListener(ActivitySiteManager activitySiteManager) {
        this.activity = activitySiteManager;
    }

    @Override
    public final void onClick(View v) {
        final SiteCollectionFragment currentPage = ((SiteCollectionFragment) activity.fragments[0]);
        // A null first fragment makes the click do nothing.
        if (currentPage != null) {
            // The fragment's editing flag decides the direction of the toggle, so the button and
            // the page cannot drift apart.
            if (currentPage.editing) {
                activity.titleBar.menuButton.setBackgroundResource(2130837557);
                currentPage.exitEditMode();
            } else {
                activity.titleBar.menuButton.setBackgroundResource(2130837555);
                currentPage.enterEditMode();
            }
        }
    }
}
