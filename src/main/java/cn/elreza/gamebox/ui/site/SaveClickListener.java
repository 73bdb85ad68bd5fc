package cn.elreza.gamebox.ui.site;

import android.view.View;

import cn.elreza.gamebox.app.sites.SiteDatabase;

/**
 * Saves the bookmark and closes the form. An edit (the form opened with "realname", the old
 * address) replaces the old row: it goes first, and comes back if the new one is refused.
 */
class SaveClickListener implements View.OnClickListener {
    private final ActivityBookMark mark;

    SaveClickListener(ActivityBookMark mark) {
        this.mark = mark;
    }

    @Override
    public void onClick(View v) {
        String realName = mark.getIntent().getStringExtra("realname");
        SiteDatabase db = new SiteDatabase(mark);
        if (realName != null) {
            db.deleteSite(realName);
        }
        String name = mark.nameEdit.getText().toString();
        String url = mark.urlEdit.getText().toString();
        if (ActivityBookMark.saveBookmark(mark, realName, name, url, mark)) {
            mark.hideKeyboard();
            mark.finish();
        } else if (realName != null) {
            db.insertSite(mark.getIntent().getStringExtra("editname"), realName);
        }
    }
}
