/*
 * Handles taps on grid cells outside edit mode. The cell at builtinSites.size(), one past the last
 * entry, opens ActivityBookMark to add a site, and any other cell opens its realSite in
 * ActivityGameWebRes. Each tap first reports an interaction if a listener is set, and analytics
 * events are logged for the add cell and the first four sites.
 */
package cn.elreza.gamebox.app.site;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;

import com.umeng.analytics.MobclickAgent;

/**
 * 点击事件<br/>
 */
final class SiteItemClickListener implements AdapterView.OnItemClickListener {

    final SiteCollectionFragment fragment;

    SiteItemClickListener(SiteCollectionFragment siteCollectionFragment) {
        this.fragment = siteCollectionFragment;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        if (fragment.interactionListener != null) {
            fragment.interactionListener.onInteraction();
        }
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            // Example: with 5 entries, positions 0 to 4 open sites and position 5 is the add cell.
            if (position == fragment.builtinSites.size()) {
                Intent intent = new Intent(activity, ActivityBookMark.class);
                fragment.startActivity(intent);
                MobclickAgent.onEvent(activity, "click", "addsite");
            } else {
                String sourceAddress = fragment.builtinSites.get(position).realSite;
                String title = fragment.builtinSites.get(position).editSite;
                // An entry without a realSite opens nothing, though it can still be logged.
                if (sourceAddress != null) {
                    ActivityGameWebRes.start(fragment.getActivity(), sourceAddress);
                }
                // Only the first four grid positions are logged, under their editSite title.
                if (position < 4 && title != null) {
                    MobclickAgent.onEvent(activity, "click", title);
                }
            }

        }
    }
}
