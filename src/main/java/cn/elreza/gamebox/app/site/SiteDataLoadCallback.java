/*
 * Receives the parsed built-in site list for SiteCollectionFragment. It stores the list in the
 * static siteGroup, sets ServerUrls.customBaseUrl to its search address, and rebuilds the
 * fragment's grid list as built-in sites followed by saved bookmarks before redrawing the grid.
 */
package cn.elreza.gamebox.app.site;

import android.widget.Toast;

import cn.elreza.gamebox.app.sites.SiteDatabase;
import cn.elreza.gamebox.data.cache.LoadCallback;
import cn.elreza.gamebox.data.cache.ServerUrls;
import cn.elreza.gamebox.parser.SourceSiteGroup;

/**
 * 内置数据加载回调<br/>
 */
final class SiteDataLoadCallback implements LoadCallback {

    final SiteCollectionFragment fragment;

    SiteDataLoadCallback(SiteCollectionFragment siteCollectionFragment) {
        this.fragment = siteCollectionFragment;
    }

    @Override
    public void onSuccess(Object data) {
        // The result is stored before the null check, so a null result clears siteGroup and leaves
        // the grid as it was.
        SiteCollectionFragment.siteGroup = (SourceSiteGroup) data;
        if (SiteCollectionFragment.siteGroup != null) {
            fragment.collectionVersion = SiteCollectionFragment.siteGroup.count;
            // customBaseUrl is a static field, so the value from the latest successful load holds
            // for the whole app.
            ServerUrls.customBaseUrl = SiteCollectionFragment.siteGroup.search;
            fragment.builtinSites.clear();
            fragment.savedSites.clear();
            if (fragment.bookmarkStore == null) {
                // The store is created lazily, in case this callback runs before initData or a
                // first-run insert has made one.
                fragment.bookmarkStore = new SiteDatabase(fragment.getActivity());
            }
            fragment.savedSites = fragment.bookmarkStore.getSavedSites();
            if (SiteCollectionFragment.siteGroup != null) {
                fragment.builtinSites.addAll(SiteCollectionFragment.siteGroup.sites);
            }
            fragment.builtinSites.addAll(fragment.savedSites);
            // fragment.adapter is set in onCreateView, so the view must exist before a successful
            // result arrives. The rebuild follows the same order as
            // SiteCollectionFragment.initData.
            fragment.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFailure() {
        // a tab closed meanwhile (the device turned) says nothing: the tab shown tells its own failure
        if (fragment.getActivity() != null) {
            Toast.makeText(fragment.getActivity(), "Soory,加载数据失败！", Toast.LENGTH_SHORT).show();
        }
    }
}
