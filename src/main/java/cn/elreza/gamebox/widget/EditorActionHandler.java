/*
 * Handles the keyboard's search action in the search bar's input. Empty text gets a long toast
 * warning; any other text is turned into a URL by SearchBar.toSearchUrl and opened with
 * ActivityGameWebRes.start.
 */
package cn.elreza.gamebox.widget;

import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import cn.elreza.gamebox.app.site.ActivityGameWebRes;
import cn.elreza.lib.util.Utils;

final class EditorActionHandler implements TextView.OnEditorActionListener {
	final SearchBar searchBar;

	EditorActionHandler(SearchBar searchBar) {
		this.searchBar = searchBar;
	}

	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		// 3 is EditorInfo.IME_ACTION_SEARCH; returning true only for it leaves other actions to
		// default handling. Text made only of spaces is not equal to "" and goes on to
		// toSearchUrl.
		if ((actionId == 3)) {
			String content = this.searchBar.searchInput.getText().toString();
			if (content.equals("")) {
				Utils.showToast(this.searchBar.activity, "搜索内容不能为空！", Toast.LENGTH_LONG);
			} else {
				ActivityGameWebRes.start(this.searchBar.activity, this.searchBar.toSearchUrl(content));
			}
			handled = true;
		}
		return handled;
	}
}
