package cn.elreza.gamebox.ui;

import android.app.Activity;
import android.view.View;

/** Closes a help screen (this package's, and the manager's, which shares its layout). */
public class HelpBackListener implements View.OnClickListener {
    private final Activity help;

    public HelpBackListener(Activity help) {
        this.help = help;
    }

    @Override
    public void onClick(View v) {
        help.finish();
    }
}
