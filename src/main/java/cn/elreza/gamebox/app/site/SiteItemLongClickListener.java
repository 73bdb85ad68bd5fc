/*
 * Turns a long press on any site cell into edit mode. A long press on the add cell at
 * builtinSites.size() only reports the interaction.
 */
package cn.elreza.gamebox.app.site;

import android.view.View;
import android.widget.AdapterView;

/**
 * 长按事件<br/>
 */
final class SiteItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final SiteCollectionFragment fragment;

    SiteItemLongClickListener(SiteCollectionFragment siteCollectionFragment) {
        this.fragment = siteCollectionFragment;
    }

    @Override
    public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        // Unlike SiteItemClickListener, this call has no null check, so interactionListener must
        // already be set.
        fragment.interactionListener.onInteraction();

        if (position == fragment.builtinSites.size()) {
        } else {
            fragment.enterEditMode();
        }

        // Returning true consumes the long press, so no item click follows it.
        return true;
    }
}
