package cn.elreza.gamebox.ui;

import android.text.TextUtils;
import android.view.View;

/** The search bar's button searches for what is typed (a site or keywords). */
class ToolbarClickListener implements View.OnClickListener {
    private final ActivityHpRecSreach activity;

    ToolbarClickListener(ActivityHpRecSreach activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        String input = activity.toolbar.searchInput.getText().toString().trim();
        if (!TextUtils.isEmpty(input)) {
            activity.toolbar.hideKeyboard();
            activity.search(input);
        }
    }
}
