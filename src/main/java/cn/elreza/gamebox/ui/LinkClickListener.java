package cn.elreza.gamebox.ui;

import android.content.Intent;
import android.view.View;

/** The about screen's link opens the help page. */
class LinkClickListener implements View.OnClickListener {
    private final ActivityAbout about;

    LinkClickListener(ActivityAbout about) {
        this.about = about;
    }

    @Override
    public void onClick(View v) {
        about.startActivity(new Intent(about, ActivityHelp.class));
    }
}
