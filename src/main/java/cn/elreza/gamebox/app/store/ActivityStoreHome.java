/*
 * Hosts the store home screen. onCreate adds a GameListHomeFragment that gets a reference back to
 * this activity, finds the recommendation panel and the two bars, and gives one
 * StoreHomeClickListener to the nav button, the bottom bar, the top bar and the three emulator
 * shortcuts. setPanelState lets
 * callers show or hide the panel and reveal the top bar.
 */
package cn.elreza.gamebox.app.store;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import cn.elreza.game.util.ConfigUtils;
import cn.elreza.gamebox.R;
import cn.elreza.gamebox.widget.HeaderBar;

public class ActivityStoreHome extends FragmentActivity {

	private View topBar;
	private View bottomBar;
	private View navButton;
	private View panelView;

	private boolean panelShown;

	private GameListHomeFragment homeFragment;

	/**
	 * Set when setPanelState reveals the top bar and never cleared in this class.
	 */
	boolean topBarShown;

	public final void setPanelState(boolean shown, boolean showTopbar) {

		// A call that repeats the current panel state changes nothing. Hiding uses INVISIBLE, so
		// the panel keeps its space. The top bar is only ever revealed here: (true, true) shows
		// both, and a later (false, false) hides the panel while the top bar stays.
		if (this.panelShown != shown) {
			this.panelShown = shown;
			int visibility = shown ? View.VISIBLE : View.INVISIBLE;
			this.panelView.setVisibility(visibility);

			if (showTopbar && !this.topBarShown) {
				this.topBarShown = showTopbar;
				this.topBar.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ConfigUtils.applyFullscreen(this);

		setContentView(R.layout.game_collection_activity);

		HeaderBar headerBar = new HeaderBar(this);
		headerBar.backButton.setBackgroundResource(R.drawable.store_allgame);
		headerBar.titleView.setText(R.string.game_collection);

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		this.homeFragment = new GameListHomeFragment();
		this.homeFragment.setStoreHome(this);
		transaction.add(R.id.store_home_container, this.homeFragment);
		transaction.commit();

		this.panelView = findViewById(R.id.game_bottom_recommend_panel);

		this.navButton = findViewById(R.id.game_bottom_recommend_nav);
		this.bottomBar = findViewById(R.id.store_home_bottom_bar);
		this.topBar = findViewById(R.id.inner_tab_bar);

		if (this.topBarShown) {
			this.topBar.setVisibility(View.VISIBLE);
		}


		StoreHomeClickListener clickListener = new StoreHomeClickListener(this);
		this.navButton.setOnClickListener(clickListener);
		this.bottomBar.setOnClickListener(clickListener);
		this.topBar.setOnClickListener(clickListener);
		findViewById(R.id.iv_emu_iphone).setOnClickListener(clickListener);
		findViewById(R.id.iv_emu_wanba).setOnClickListener(clickListener);
		findViewById(R.id.iv_emu_psx).setOnClickListener(clickListener);


	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key returns false without reaching the superclass; other keys are forwarded to
		// the superclass's onKeyDown.
		return keyCode == KeyEvent.KEYCODE_BACK ? false : super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
