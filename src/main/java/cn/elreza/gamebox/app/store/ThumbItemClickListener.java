/*
 * Closes the thumbnail gallery when any image in it is tapped.
 */
package cn.elreza.gamebox.app.store;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

/**
 * @ClassName: ThumbItemClickListener
 */
final class ThumbItemClickListener implements OnItemClickListener {
    final ActivityThumbImage activity;

    ThumbItemClickListener(ActivityThumbImage activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Position and id are ignored; every tap finishes the activity.
        activity.finish();
    }
}
