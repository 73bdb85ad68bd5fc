/*
 * Highlights the related game selected in ActivityGameDetail's related gallery.
 */
package cn.elreza.gamebox.app.store;

import android.view.View;
import android.widget.AdapterView;

final class RelatedGameSelectedListener implements AdapterView.OnItemSelectedListener {
    final ActivityGameDetail activity;

    RelatedGameSelectedListener(ActivityGameDetail activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // GameDetailCallback sets recommendAdapter just before it gives it to the gallery, so the
        // adapter exists once the gallery can select.
        activity.recommendAdapter.setSelectedIndex(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
