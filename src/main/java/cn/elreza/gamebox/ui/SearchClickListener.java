package cn.elreza.gamebox.ui;

import android.view.View;

/** The "search" label above the page runs the search bar's search. */
class SearchClickListener implements View.OnClickListener {
    private final ActivityHpRecSreach activity;

    SearchClickListener(ActivityHpRecSreach activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.toolbar.searchButton.performClick();
    }
}
