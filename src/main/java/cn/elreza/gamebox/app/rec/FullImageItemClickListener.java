/*
 * Closes the full-image activity when any item of the attached list is tapped, whatever its
 * position or id.
 */
package cn.elreza.gamebox.app.rec;

import android.view.View;
import android.widget.AdapterView;

final class FullImageItemClickListener implements AdapterView.OnItemClickListener {
    final ActivityFullImage activity;
    
    FullImageItemClickListener(ActivityFullImage activity){
    	this.activity = activity;
    }
    @Override
    public final void onItemClick(AdapterView<?> adapterView, View v, int i, long id) {
        activity.finish();
    }
}
