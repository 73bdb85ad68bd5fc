/*
 * Two-page pager screen: page 0 shows the saved sites (SiteCollectionFragment) and page 1 the game
 * recommendations (GameRecommendFragment), with one indicator image per page and a search bar. The
 * title's menu button goes to a panel-toggle listener, and the first fragment gets edit-mode and
 * interaction callbacks. Calling requestFavoritePage makes the next onResume open page 1; onResume
 * then starts the recommendation refresh only when page 1 is showing.
 */
package cn.elreza.gamebox.app.site;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.elreza.game.util.ConfigUtils;
import cn.elreza.gamebox.R;
import cn.elreza.gamebox.widget.SearchBar;
import cn.elreza.gamebox.widget.TitleBar;

public class ActivitySiteManager extends FragmentActivity{

    /**
     * Its length of two also sets how many indicator images are built.
     */
    Fragment[] fragments = new Fragment[2];
	
	View.OnClickListener titleClickListener = new PanelToggleListener(this);
	private EditModeCallback favoritesListener = new DefaultEditModeListener(this);
	private InteractionListener pagerListener = new RefreshListener(this);
	
	private ViewPager viewPager;

	SearchBar searchBar;
	TitleBar titleBar;
	LinearLayout indicatorLayout;
	int currentIndex = 0;
	/**
	 * Static, so a request survives until some instance's onResume uses it; -1 means no request,
	 * and only 0 or 1 are applied.
	 */
	private static int pendingPage = -1;
	
	public static void requestFavoritePage(){
		pendingPage = 1;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_favorite);
		
		titleBar = new TitleBar(this);
		
		titleBar.menuButton.setBackgroundResource(R.drawable.three_dot_normal);
		titleBar.menuButton.setGravity(Gravity.CENTER);
		titleBar.menuButton.setVisibility(View.VISIBLE);
		titleBar.titleView.setText("网址收藏夹");
		titleBar.menuButton.setOnClickListener(titleClickListener);
		
		searchBar = new SearchBar(this);
		
		viewPager = (ViewPager)findViewById(R.id.favorite_title_panel);
		indicatorLayout = (LinearLayout)findViewById(R.id.favorite_title_indicator);
		indicatorLayout.removeAllViews();
		for(int i=0;i<fragments.length;i++){
			ImageView indicatorButton = new ImageView(this);
			if(i == 0){
				indicatorButton.setBackgroundResource(R.drawable.tab_indicator_on);
			}else{
				indicatorButton.setBackgroundResource(R.drawable.tab_indicator_off);
			}
			indicatorLayout.addView(indicatorButton);
		}
		
		fragments[0] = new SiteCollectionFragment();
		((SiteCollectionFragment)fragments[0]).setEditListener(favoritesListener);
		((SiteCollectionFragment)fragments[0]).setInteractionListener(pagerListener);
		fragments[1] = new GameRecommendFragment();
		viewPager.setOnPageChangeListener(new SitePageChangeListener(this));
		
		
        SitePagerAdapter pagerAdapter = new SitePagerAdapter(this,
                getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retval = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			SiteCollectionFragment bookmarkFragment = (SiteCollectionFragment)fragments[0];
			// While the bookmark list is editing, back leaves edit mode and restores the menu
			// icon; otherwise it returns false without calling the default handler.
			if(bookmarkFragment.editing){
				titleBar.menuButton.setBackgroundResource(R.drawable.three_dot_normal);
				bookmarkFragment.exitEditMode();
				retval = true;
			}else{
				retval = false;
			}
		}else{
			retval = super.onKeyDown(keyCode, event);
		}
		
		return retval;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch-down that no child view consumed hides the keyboard and is consumed here.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			searchBar.hideKeyboard();
			return true;
		}else{
			return super.onTouchEvent(event);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		ConfigUtils.init(this);
		
		if(pendingPage != -1){
			if(pendingPage >= 0 && pendingPage <= 1){
				viewPager.setCurrentItem(pendingPage);
			}
			pendingPage = -1;
		}
		
		// For example, resuming on page 0 stops the refresh, and resuming on page 1 starts it.
		if(viewPager.getCurrentItem()== 0){
			((GameRecommendFragment)fragments[1]).stopRefresh();
		}else{
			((GameRecommendFragment)fragments[1]).startRefresh();
		}
	}
}
