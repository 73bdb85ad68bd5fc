package cn.elreza.gamebox.app.site;

import android.view.View;

/**
 * The search button of the site browser: opens the address, or searches the words, in this
 * browser.
 */
final class SiteClickListener implements View.OnClickListener {
    final ActivityGameWebRes activity;

    SiteClickListener(ActivityGameWebRes activityGameWebRes) {
        this.activity = activityGameWebRes;
    }

    @Override
    public final void onClick(View v) {
        activity.searchBar.hideKeyboard();
        activity.search(activity.searchBar.searchInput.getText().toString());
    }
}
