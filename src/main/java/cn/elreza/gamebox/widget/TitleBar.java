/*
 * Wraps an activity's title bar views, found by id in the constructor, and handles their clicks:
 * the back button finishes the activity, and the menu button calls ActivityMain.toggleMenu. This
 * one object is the listener for both, telling them apart by view id. A view gets it only through
 * showBackButton, bindEvents or setMenuVisible.
 */
package cn.elreza.gamebox.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.elreza.gamebox.ActivityMain;
import cn.elreza.gamebox.R;

public final class TitleBar implements View.OnClickListener {
	private Activity activity;
	public TextView backButton;
	public TextView titleView;
	public TextView extraView;
	public ViewGroup container;
	public TextView menuButton;
	/** The names the login screens give the title, back and extra views. */
	public TextView titleText, backView, rightButton, actionButton;

	/**
	 * Does what init and bindEvents do together, and also sets the button's background drawable.
	 */
	public final void showBackButton() {
		this.backButton.setVisibility(View.VISIBLE);
		this.backButton.setBackgroundResource(2130837739);
		this.backButton.setOnClickListener(this);
	}

	/** Shows the back button, as the screens that call init and bindEvents have one. */
	public final void init() {
		this.backButton.setVisibility(View.VISIBLE);
	}

	/** Attaches the back button's listener. */
	public final void bindEvents() {
		this.backButton.setOnClickListener(this);
	}

	public final void setMenuVisible(boolean visible) {
		if (visible) {
			this.menuButton.setVisibility(View.VISIBLE);
			this.menuButton.setOnClickListener(this);
		} else {
			this.menuButton.setVisibility(View.GONE);
			// Hiding also detaches this bar as the button's listener.
			this.menuButton.setOnClickListener(null);
		}
	}

	public final void onClick(View v) {
		switch (v.getId()) {
			case R.id.leftButton:
				this.activity.finish();
				break;
			case R.id.menu:
				ActivityMain.toggleMenu();
				break;
		}
	}

	/**
	 * Must run after the activity's content view is set; a view that is not found leaves its field
	 * null. The alias fields point at the same view objects, and rightButton and actionButton are
	 * both the extra view.
	 */
	public TitleBar(Activity activity) {
		this.activity = activity;
		this.container = ((ViewGroup) this.activity.findViewById(R.id.title));
		this.backButton = ((TextView) this.activity.findViewById(R.id.leftButton));
		this.titleView = ((TextView) this.activity.findViewById(R.id.text));
		this.menuButton = ((TextView) this.activity.findViewById(R.id.menu));
		this.extraView = ((TextView) this.activity.findViewById(R.id.extra));
		this.titleText = this.titleView;
		this.backView = this.backButton;
		this.rightButton = this.extraView;
		this.actionButton = this.extraView;
	}
}
