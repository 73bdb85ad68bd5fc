package cn.elreza.gamebox.ui.site;

import android.view.View;

/** Empties the name and puts the address back to the one being edited (empty when adding). */
class ClearClickListener implements View.OnClickListener {
    private final ActivityBookMark mark;
    private final String appUrl;

    ClearClickListener(ActivityBookMark mark, String appUrl) {
        this.mark = mark;
        this.appUrl = appUrl;
    }

    @Override
    public void onClick(View v) {
        mark.nameEdit.setText("");
        mark.urlEdit.setText(appUrl == null ? "" : appUrl);
    }
}
