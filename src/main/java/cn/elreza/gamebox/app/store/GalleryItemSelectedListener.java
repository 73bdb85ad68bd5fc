/*
 * Marks the screenshot selected in ActivityGameDetail's gallery.
 */
package cn.elreza.gamebox.app.store;

import android.view.View;
import android.widget.AdapterView;

final class GalleryItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final ActivityGameDetail activity;

    GalleryItemSelectedListener(ActivityGameDetail activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // ScreenshotAdapter then redraws with this picture fully opaque and the others at 0.6
        // alpha. screenshotAdapter must already be set when the gallery reports a selection.
        activity.screenshotAdapter.setSelectedIndex(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
