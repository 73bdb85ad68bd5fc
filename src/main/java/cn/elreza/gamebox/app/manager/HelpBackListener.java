package cn.elreza.gamebox.app.manager;

import android.view.View;

/** Closes the help screen. */
final class HelpBackListener implements View.OnClickListener {

    final ActivityHelp helpActivity;

    HelpBackListener(ActivityHelp help) {
        helpActivity = help;
    }

    @Override
    public final void onClick(View view) {
        helpActivity.finish();
    }
}
