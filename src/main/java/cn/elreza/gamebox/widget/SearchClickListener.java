/*
 * Handles clicks on both a SearchBar's search button and its clear button, telling them apart by
 * view id.
 */
package cn.elreza.gamebox.widget;

import android.view.View;
import android.widget.Toast;

import cn.elreza.gamebox.R;
import cn.elreza.gamebox.app.site.ActivityGameWebRes;
import cn.elreza.lib.util.Utils;

final class SearchClickListener implements View.OnClickListener {
	final SearchBar searchBar;

	SearchClickListener(SearchBar searchBar) {
		this.searchBar = searchBar;
	}

	public final void onClick(View v) {
		switch (v.getId()) {
			case R.id.keyword_search:
				// The keyboard is hidden before the empty check, so it closes even when the toast
				// is shown.
				this.searchBar.hideKeyboard();
				String content = this.searchBar.searchInput.getText().toString();
				if (content.equals("")) {
					Utils.showToast(this.searchBar.activity, "搜索内容不能为空！", Toast.LENGTH_LONG);
				} else {
					ActivityGameWebRes.start(this.searchBar.activity, this.searchBar.toSearchUrl(content));
				}
				break;
			case R.id.clear_text:
				// Setting the text fires SearchTextWatcher, which then hides the clear button.
				this.searchBar.searchInput.setText("");
				break;
		}
	}
}
