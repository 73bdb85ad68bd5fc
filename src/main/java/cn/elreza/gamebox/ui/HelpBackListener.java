package cn.elreza.gamebox.ui;

import android.view.View;

/** Closes the help screen. */
class HelpBackListener implements View.OnClickListener {
    private final ActivityHelp help;

    HelpBackListener(ActivityHelp help) {
        this.help = help;
    }

    @Override
    public void onClick(View v) {
        help.finish();
    }
}
