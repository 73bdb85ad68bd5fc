/*
 * Wires a search bar's input, search button and clear button from the activity's views, and turns
 * typed text into the URL to open. The constructor attaches SearchTextWatcher, EditorActionHandler
 * and SearchClickListener, each holding this bar. They read its public fields and call
 * toSearchUrl, which treats the text either as a site address or as keywords for the server's
 * search URL.
 */
package cn.elreza.gamebox.widget;

import android.app.Activity;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.elreza.gamebox.R;
import cn.elreza.gamebox.data.cache.ServerUrls;
import cn.elreza.lib.util.Utils;

import com.umeng.analytics.MobclickAgent;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SearchBar {
	public Activity activity;
	public TextView searchButton;
	public TextView clearButton;
	public EditText searchInput;
	private TextWatcher textWatcher = new SearchTextWatcher(this);

	private TextView.OnEditorActionListener editorActionListener = new EditorActionHandler(this);

	private View.OnClickListener clickListener = new SearchClickListener(this);

	final String toSearchUrl(String input) {
		String url = null;
		Pattern pattern = Pattern
				.compile("([\\w-]+\\.)+[\\w-]+(/[\\w- ./?%&=]*)?");

		Matcher matcher = pattern.matcher(input);
		if (matcher.find() && !input.trim().split("/", 2)[0].matches("(?s).*\\s.*")) {
			MobclickAgent.onEvent(this.activity, "click", "search_site");
			if ((!input.toLowerCase(Locale.getDefault()).startsWith("http")) && (!input.toLowerCase().startsWith("https"))) {
				url = "http://" + input;
			} else {
				url = input;
			}
		} else {
			MobclickAgent.onEvent(this.activity, "click", "search_keyword");
			try {
				// Re-decodes the platform-default bytes as UTF-8; if that throws, the raw input is
				// used.
				url = ServerUrls.getSearchUrl(new String(input.getBytes(), "UTF-8"));
			} catch (Exception e) {
				url = ServerUrls.getSearchUrl(input);
			}
		}

		return url;
	}

	public final void hideKeyboard() {
		Utils.hideKeyboard(this.activity, this.searchInput);
	}

	/**
	 * The activity's content view must already be set, since every view is found by id; a null
	 * activity leaves all view fields unset. Field initializers have already created the
	 * listeners, and the clear button stays hidden until text is typed.
	 */
	public SearchBar(Activity activity) {
		this.activity = activity;
		if (this.activity != null) {
			this.searchButton = ((TextView) this.activity.findViewById(R.id.keyword_search));
			this.searchButton.setOnClickListener(this.clickListener);
			this.searchInput = ((EditText) this.activity.findViewById(R.id.search_text));
			this.searchInput.addTextChangedListener(this.textWatcher);
			this.searchInput.setOnEditorActionListener(this.editorActionListener);
			this.clearButton = ((TextView) this.activity.findViewById(R.id.clear_text));
			this.clearButton.setOnClickListener(this.clickListener);
			this.clearButton.setVisibility(View.GONE);
		}
	}
}
