/*
 * Opens the full-image viewer at the tapped screenshot, passing the detail's screenshot list as
 * "urls" and the tapped position as "index", the extras ActivityFullImage reads.
 */
package cn.elreza.gamebox.app.rec;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class DetailImageClickListener implements AdapterView.OnItemClickListener {

	final ActivityAppDetail detail;

	DetailImageClickListener(ActivityAppDetail activityappdetail) {
		detail = activityappdetail;
	}

	@Override
	public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
		Intent intent = new Intent(detail, ActivityFullImage.class);
		// appDetail is set before the gallery can have items, since the gallery adapter is
		// attached only inside onSuccess.
		intent.putStringArrayListExtra("urls", detail.appDetail.screenshots);
		intent.putExtra("index", i);
		detail.startActivity(intent);
	}
}
