/*
 * Looks up the activity's header views by id and handles its two buttons. Search is always shown
 * and opens the search page with a fade. Back, once showBackButton is called, finishes the
 * activity. The activity's content must already hold these views when the constructor runs.
 */
package cn.elreza.gamebox.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.elreza.gamebox.app.store.ActivitySearchPage;

public final class HeaderBar implements View.OnClickListener {
	private Activity activity;
	public ViewGroup container;
	public TextView backButton;
	public TextView titleView;
	public TextView searchButton;
	public TextView actionButton;

	public HeaderBar(Activity activity) {
		this.activity = activity;
		container = (ViewGroup) activity.findViewById(2131165194);
		backButton = (TextView) activity.findViewById(2131165417);
		titleView = (TextView) activity.findViewById(2131165418);
		searchButton = (TextView) activity.findViewById(2131165419);
		actionButton = (TextView) activity.findViewById(2131165420);
		searchButton.setVisibility(View.VISIBLE);
		searchButton.setOnClickListener(this);
	}

	public final void showBackButton() {
		backButton.setVisibility(View.VISIBLE);
		backButton.setBackgroundResource(2130837674);
		backButton.setOnClickListener(this);
	}

	@Override
	public final void onClick(View view) {
		// One listener serves both buttons, so it dispatches on the view id; the ids match those
		// found in the constructor.
		switch (view.getId()) {
		// back button
		case 2131165417:
			activity.finish();
			break;
		// search button
		case 2131165419: {
			Intent search = new Intent(activity, ActivitySearchPage.class);
			activity.startActivity(search);
			activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
			break;
		}
	}
}
