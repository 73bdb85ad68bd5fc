/*
 * Passes each new gallery selection to the detail page's gallery adapter, which stores it and
 * redraws.
 */
package cn.elreza.gamebox.app.rec;

import android.view.View;
import android.widget.AdapterView;

final class DetailItemSelectedListener implements AdapterView.OnItemSelectedListener {

	final ActivityAppDetail detail;

	DetailItemSelectedListener(ActivityAppDetail activityappdetail) {
		detail = activityappdetail;
	}

	@Override
	public final void onItemSelected(AdapterView adapterview, View view, int i, long l) {
		// galleryAdapter exists only once screenshots were loaded, and only then can the gallery
		// report a selection.
		detail.galleryAdapter.setSelectedPosition(i);
	}

	@Override
	public final void onNothingSelected(AdapterView adapterview) {
		// Losing the selection changes nothing.
		return;
	}
}
