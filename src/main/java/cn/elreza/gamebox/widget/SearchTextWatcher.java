/*
 * On every text change, shows the search bar's clear button when the input has any text and hides
 * it with GONE when it is empty. This includes the change made by the clear button itself.
 */
package cn.elreza.gamebox.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class SearchTextWatcher implements TextWatcher {
	final SearchBar searchBar;

	SearchTextWatcher(SearchBar searchBar) {
		this.searchBar = searchBar;
	}

	public final void afterTextChanged(Editable s) {}

	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		if (this.searchBar.searchInput.getText().length() > 0) {
			this.searchBar.clearButton.setVisibility(View.VISIBLE);
		} else {
			this.searchBar.clearButton.setVisibility(View.GONE);
		}
	}
}
