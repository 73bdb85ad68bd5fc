package cn.elreza.gamebox.app.site;

import android.view.View;

import cn.elreza.gamebox.app.sites.SiteDatabase;

/**
 * Saves the bookmark typed in and closes the screen. An edited bookmark (realName, its old
 * address) is replaced: its row goes first, and comes back if the new one is refused.
 */
final class SaveClickListener implements View.OnClickListener {
    final ActivityBookMark activity;
    private final String realName;

    SaveClickListener(ActivityBookMark activityBookMark, String realName) {
        this.activity = activityBookMark;
        this.realName = realName;
    }

    @Override
    public final void onClick(View v) {
        SiteDatabase db = new SiteDatabase(activity);
        if (realName != null) {
            db.deleteSite(realName);
        }
        String name = activity.nameEdit.getText().toString();
        String url = activity.urlInput.getText().toString();
        if (ActivityBookMark.saveBookmark(realName, name, url, activity)) {
            activity.hideKeyboard();
            activity.finish();
        } else if (realName != null) {
            db.insertSite(activity.getIntent().getStringExtra("editname"), realName);
        }
    }
}
