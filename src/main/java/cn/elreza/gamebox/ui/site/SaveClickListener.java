package cn.elreza.gamebox.ui.site;

import android.view.View;

/** Saves the bookmark (an edit when the form was opened with "realname") and closes the form. */
class SaveClickListener implements View.OnClickListener {
    private final ActivityBookMark mark;

    SaveClickListener(ActivityBookMark mark) {
        this.mark = mark;
    }

    @Override
    public void onClick(View v) {
        String name = mark.nameEdit.getText().toString();
        String url = mark.urlEdit.getText().toString();
        if (ActivityBookMark.saveBookmark(mark, mark.getIntent().getStringExtra("realname"), name, url, mark)) {
            mark.hideKeyboard();
            mark.finish();
        }
    }
}
