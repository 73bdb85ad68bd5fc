/*
 * An item click listener for the full-image gallery; the tapped position and view are ignored, so
 * any image finishes ActivityFullImage the same way.
 */
package cn.elreza.gamebox.ui.rec;

import android.view.View;
import android.widget.AdapterView;

/** A tap on an image closes the gallery. */
class ImageClickListener implements AdapterView.OnItemClickListener {
    private final ActivityFullImage activity;

    ImageClickListener(ActivityFullImage activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.finish();
    }
}
