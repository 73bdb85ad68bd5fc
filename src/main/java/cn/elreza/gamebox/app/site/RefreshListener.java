/*
 * Hides the soft keyboard of the activity's search bar whenever an interaction is reported through
 * InteractionListener.
 */
package cn.elreza.gamebox.app.site;

final class RefreshListener implements InteractionListener {
    final ActivitySiteManager activity;

    RefreshListener(ActivitySiteManager activitySiteManager) {
        this.activity = activitySiteManager;
    }

    @Override
    public final void onInteraction() {
        activity.searchBar.hideKeyboard();
    }
}
