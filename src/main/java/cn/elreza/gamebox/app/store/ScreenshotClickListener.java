/*
 * Opens the tapped screenshot of ActivityGameDetail in the full-width gallery.
 */
package cn.elreza.gamebox.app.store;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class ScreenshotClickListener implements AdapterView.OnItemClickListener {
    final ActivityGameDetail activity;

    ScreenshotClickListener(ActivityGameDetail activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(activity, ActivityThumbImage.class);
        // The whole screenshot list is passed so the viewer can move between pictures. gameInfo
        // must be loaded before a tap.
        intent.putStringArrayListExtra("urls", activity.gameInfo.screenshots);
        // The tapped position is the picture the viewer opens at.
        intent.putExtra("index", position);
        activity.startActivity(intent);
    }
}
