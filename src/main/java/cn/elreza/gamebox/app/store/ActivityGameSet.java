/*
 * Shows one game collection. onCreate reads the collection's name and numeric id from the intent,
 * sets up the like counter and the description toggle, attaches a pager built by
 * GameSetPagerAdapter, and requests page 1 of the collection list. onResult then fills the
 * description, like count and banner from the parsed GameList.
 */
package cn.elreza.gamebox.app.store;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.elreza.game.util.ConfigUtils;
import cn.elreza.gamebox.R;
import cn.elreza.gamebox.data.remote.ApiUrls;
import cn.elreza.gamebox.data.remote.GameDataLoader;
import cn.elreza.gamebox.data.remote.ResponseCallback;
import cn.elreza.gamebox.widget.HeaderBar;
import cn.elreza.gamebox.xmlparser.GameList;
import cn.elreza.gamebox.xmlparser.GameListParser;
import cn.elreza.lib.util.Prefs;
import cn.elreza.lib.cache.CacheImageView;

public class ActivityGameSet extends FragmentActivity implements View.OnClickListener, ResponseCallback {


	/**
	 * Loads the drawable and sets its bounds to its minimum size, which setCompoundDrawables needs
	 * because it draws with the bounds already on the drawable; no tint is applied.
	 */
	public final Drawable getTintedDrawable(int drawableResId) {
		Drawable drawable = getResources().getDrawable(drawableResId);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		return drawable;
	}

	int maxLines = 1;
	GameListFragment gameSet = new GameListFragment();

	@Override
	public final void onResult(int code, Object result) {
		// A null result leaves the views as the layout defined them.
		GameList badMark = (GameList) result;
		if (null != badMark) {
			((TextView) findViewById(R.id.game_sets_info_content)).setText(badMark.desc);
			this.likeCountView.setText(String.valueOf(badMark.good));
			((CacheImageView) findViewById(R.id.game_list_banner_img)).loadImage(badMark.icon, 0);
		}
	}

	@Override
	public final void onError(Throwable error) {
		;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.classic_good_number_btn:
			// The like view becomes unclickable on the first tap in either branch, so later taps
			// do nothing.
			this.likeButton.setClickable(false);

			// When the stored flag for this id is not set, the shown count rises by one at once
			// and loadEmuRank reports to PraiseCallback; parseInt throws NumberFormatException if
			// the view text is not a number.
			if (!Prefs.getBoolean2(this, "praise_" + setId, false)) {

				int value = Integer.parseInt(this.likeButton.getText().toString());
				this.likeButton.setText(String.valueOf(value + 1));
				GameDataLoader.loadEmuRank(setId, new PraiseCallback(this));
			} else {
				Toast.makeText(getApplicationContext(), "您赞了这个游戏合集！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.expand_desc_btn: {
			// Each tap alternates between fifty lines with the collapse background and four lines
			// with the expand background.
			if (this.expanded) {
				this.expandButton.setBackgroundResource(R.drawable.store_collapse_btn);
				this.descriptionView.setMaxLines(50);
				this.expanded = false;
			} else {
				this.expandButton.setBackgroundResource(R.drawable.store_expand_btn);
				this.descriptionView.setMaxLines(4);
				this.expanded = true;
			}
			break;
		}
		default:
			break;
		}
	}

	private String setName;

	TextView likeCountView;
	private Button expandButton;
	private TextView descriptionView;

	private boolean expanded = true; // true = 4 lines, false = expanded
	private TextView likeButton;

	private HeaderBar headerBar;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Its list is built below for the set: Android's copy of it, made without the set, is not restored
		super.onCreate(null);

		ConfigUtils.applyFullscreen(this);
		setContentView(R.layout.game_sets_activity);

		Intent intent = getIntent();
		this.setName = intent.getStringExtra("classicName");
		// The value -1 is used when the extra is missing; the static field is written here before
		// any use below.
		setId = intent.getIntExtra("classicID", -1);

		// likeCountView and likeButton look up the same view id, so both fields refer to one view.
		this.likeCountView = (TextView) findViewById(R.id.classic_good_number_btn);
		this.expandButton = (Button) findViewById(R.id.expand_desc_btn);
		this.descriptionView = (TextView) findViewById(R.id.game_sets_info_content);
		this.likeButton = (TextView) findViewById(R.id.classic_good_number_btn);

		TextView title = (TextView) findViewById(R.id.store_classic_detail_name_tv);
		title.setText(this.setName);

		this.likeButton.setOnClickListener(this);
		this.expandButton.setOnClickListener(this);

		// The flag only chooses the icon; both branches raise the displayed number by one from the
		// layout's initial text.
		if (Prefs.getBoolean2(this, "praise_" + setId, false)) {

			int value = Integer.parseInt(this.likeButton.getText().toString());
			this.likeButton.setText(String.valueOf(value + 1));
			this.likeCountView.setCompoundDrawables(getTintedDrawable(R.drawable.store_thumb_up), null, null, null);
		} else {
			int value = Integer.parseInt(this.likeButton.getText().toString());
			this.likeButton.setText(String.valueOf(value + 1));
			this.likeCountView.setCompoundDrawables(getTintedDrawable(R.drawable.store_love_btn), null, null, null);
		}

		// Replaces the fragment made at field initialization with one for this collection id,
		// before the pager adapter is built.
		this.gameSet = GameListFragment.newCollectionInstance(setId);

		GameSetPagerAdapter pagerAdapter = new GameSetPagerAdapter(this, this.getSupportFragmentManager());

		ViewPager pager = (ViewPager) findViewById(R.id.game_set_pager);
		pager.setAdapter(pagerAdapter);

		GameDataLoader.requestParsed(null, ApiUrls.setListUrl(setId, 1), this, new GameListParser());

		this.headerBar = new HeaderBar(this);
		this.headerBar.titleView.setText(R.string.gameset);
		this.headerBar.showBackButton();
	}
	/**
	 * Static, so every instance shares it and it holds the id from the most recent onCreate.
	 */
	static int setId;

	@Override
	protected void onResume() {
		super.onResume();
	}

}
