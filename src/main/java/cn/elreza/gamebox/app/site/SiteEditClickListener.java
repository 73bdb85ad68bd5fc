/*
 * Handles one cell's edit button, created by SiteCollectionFragment.editClickListener. It shows a
 * short toast, then opens ActivityBookMark with the entry's editSite and realSite as the editname
 * and realname extras.
 */
package cn.elreza.gamebox.app.site;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

/**
 * 编辑事件<br/>
 */
final class SiteEditClickListener implements View.OnClickListener {
    final SiteCollectionFragment fragment;
    private final int position;

    SiteEditClickListener(SiteCollectionFragment siteCollectionFragment, int position) {
        this.fragment = siteCollectionFragment;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        Toast.makeText(fragment.getActivity(), "edit", Toast.LENGTH_SHORT).show();
        // position indexes builtinSites, the combined list of built-in sites and bookmarks that
        // the grid shows.
        String editname = fragment.builtinSites.get(position).editSite;
        String realname = fragment.builtinSites.get(position).realSite;
        Intent nideName = new Intent(fragment.getActivity(), ActivityBookMark.class);
        // ActivityBookMark reads the entry through these two extra keys, so renaming them on one
        // side breaks the edit page.
        nideName.putExtra("editname", editname);
        nideName.putExtra("realname", realname);
        fragment.startActivity(nideName);
    }
}
