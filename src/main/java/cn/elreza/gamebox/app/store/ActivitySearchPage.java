/*
 * Search screen with a text field and a panel of hot keywords. On its first resume the activity
 * requests the hot-search list; onResult shuffles it and shows up to eight keywords in a
 * HotKeyView inside resultContainer. Typing a keyword or tapping a hot one hides that panel and
 * adds a GameListFragment for the search URL to the results container. The back key returns from
 * results to the keywords, and a horizontal fling reshuffles them.
 */
package cn.elreza.gamebox.app.store;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import cn.elreza.game.util.ConfigUtils;
import cn.elreza.gamebox.R;
import cn.elreza.gamebox.data.GameListHolder;
import cn.elreza.gamebox.data.remote.ApiUrls;
import cn.elreza.gamebox.data.remote.GameDataLoader;
import cn.elreza.gamebox.data.remote.ResponseCallback;
import cn.elreza.gamebox.widget.HotKeyView;
import cn.elreza.gamebox.widget.OnHotKeyClickListener;
import cn.elreza.lib.util.Utils;

import com.umeng.analytics.MobclickAgent;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ActivitySearchPage extends FragmentActivity implements GestureDetector.OnGestureListener, View.OnClickListener, ResponseCallback, OnHotKeyClickListener {

	private ImageButton backButton;
	private Button searchButton;
	private EditText searchInput;

	private FrameLayout resultContainer;
	private FrameLayout fragmentContainer;

	private GestureDetector gestureDetector;

	// true until the hot keywords have been requested
	private boolean showingHotKeys = true;

	/**
	 * Non-null while search results are shown; the back key uses it to choose between restoring
	 * the hot keywords and finishing.
	 */
	private String currentKeyword = null;

	private void hideKeyboard() {
		InputMethodManager inputManager;
		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(this.searchInput.getWindowToken(), 0);
	}

	private void search(String keyword) {

		currentKeyword = keyword;
		// ApiUrls.searchUrl encodes the keyword as UTF-8.
		String searchUrl = ApiUrls.searchUrl(keyword);

		// 统计
		Map<String, String> eventData = new HashMap<String, String>();
		eventData.put("key", keyword);
		MobclickAgent.onEvent(this, "search", eventData);

		// The hot keyword area stays hidden while results are shown; back handling makes it
		// visible again.
		resultContainer.setVisibility(View.GONE);

		final GameListFragment fragment = GameListFragment.newSearchInstance(searchUrl);

		// replace puts the new fragment in the results container in place of the previous one.
		getSupportFragmentManager().beginTransaction().replace(R.id.results1, fragment).commit();
	}

	GameListHolder searchResult;
	HotKeyView hotKeyView;

	@Override
	public final void onResult(int code, Object result) {
		// An answer that didn't parse leaves no keywords to show.
		if (result == null) {
			return;
		}
		// The list is shuffled in place, so each later reshuffle starts from the last order.
		this.searchResult = (GameListHolder) result;
		// At most eight keywords are shown: with five items, only slots 0 to 4 are set.
		int keyThreshold = Math.min(this.searchResult.items.size(), 8);

		Collections.shuffle(this.searchResult.items);

		for (int i = 0; i < keyThreshold; ++i) {
			// Each item's url text is parsed as an integer and divided by 100 to get the level, so
			// 250 gives level 2; non-numeric text throws NumberFormatException.
			int index = Integer.valueOf(this.searchResult.items.get(i).url);
			int level = index / 100;
			this.hotKeyView.setHotKey(i, this.searchResult.items.get(i).name, level);
		}

		// The container is cleared first so the hot keyword view is its only child.
		this.resultContainer.removeAllViews();
		this.resultContainer.addView(this.hotKeyView, 0);
	}

	@Override
	public final void onError(Throwable error) {
		;
	}

	@Override
	public final void onHotKeyClick(String keyword) {
		hideKeyboard();
		search(keyword);
		hideKeyboard();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 搜索
		case R.id.input_header_btn:
			hideKeyboard();

			String keyword = this.searchInput.getText().toString();

			// Only an exactly empty string is rejected; a keyword of spaces still starts a search.
			if (keyword.equals("")) {
				Utils.showToast(this, "搜索内容不能为空！", Toast.LENGTH_LONG);
			} else {
				search(keyword);
			}
			break;
		case R.id.input_header_back_imb:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Android's copies of the results, made without their search, are not restored
		super.onCreate(null);

		ConfigUtils.applyFullscreen(this);
		setContentView(R.layout.search_activity);

		this.gestureDetector = new GestureDetector(this, this);
		this.backButton = (ImageButton) findViewById(R.id.input_header_back_imb);
		this.searchButton = (Button) findViewById(R.id.input_header_btn);
		this.searchButton.setOnClickListener(this);

		this.searchInput = (EditText) findViewById(R.id.input_header_content_et);
		this.resultContainer = (FrameLayout) findViewById(R.id.search_result);
		this.fragmentContainer = (FrameLayout) findViewById(R.id.results1);

		this.hotKeyView = new HotKeyView(this);
		this.hotKeyView.setOnHotKeyClickListener(this);

		this.backButton.setOnClickListener(this);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Reacts only after the keywords are loaded and the gesture has moved more than 120 pixels
		// horizontally; when the start event is missing, the end event's x position is compared
		// instead.
		if (null != searchResult && ((null != e1 && null != e2 && Math.abs(e1.getX() - e2.getX()) > 120) || (null == e1 && null != e2 && Math.abs(e2.getX()) > 120))) {
			int keyThreshold = Math.min(this.searchResult.items.size(), 8);
			Collections.shuffle(this.searchResult.items);

			for (int i = 0; i < keyThreshold; ++i) {
				int index = Integer.valueOf(this.searchResult.items.get(i).url);
				int level = index / 100;
				this.hotKeyView.setHotKey(i, this.searchResult.items.get(i).name, level);
			}
			// Returning true marks the fling as consumed.
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always consumes the key: from results it restores the hot keyword view, otherwise
		// it closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (currentKeyword != null) {
				currentKeyword = null;
				resultContainer.removeAllViews();
				// Only the container's views are removed; fragments added by search stay
				// registered with the fragment manager.
				fragmentContainer.removeAllViews();
				resultContainer.addView(hotKeyView, 0);
				resultContainer.setVisibility(View.VISIBLE);
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (null != searchResult) {
			resultContainer.removeAllViews();
			resultContainer.addView(hotKeyView, 0);
		}

		// The hot-search request is made once per activity instance, on the first resume.
		if (this.showingHotKeys) {
			this.showingHotKeys = false;
			GameDataLoader.loadHotSearch(this, this);
		}
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;

		// A down event hides the keyboard and is also passed to the gesture detector, which
		// receives every event of a gesture.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			hideKeyboard();
			this.gestureDetector.onTouchEvent(event);
			result = true;
		} else {
			result = this.gestureDetector.onTouchEvent(event);
		}
		return result;

	}
}
