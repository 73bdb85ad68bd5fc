/*
 * Opens ActivityGuide when the help screen's guide text is tapped. The help screen is not
 * finished, so it stays underneath.
 */
package cn.elreza.gamebox.app.manager;

import android.content.Intent;
import android.view.View;

import cn.elreza.gamebox.ActivityGuide;

/**
 * 新手指南处理
 */
final class HelpGuideClickListener implements View.OnClickListener {

    final ActivityHelp helpActivity;

    HelpGuideClickListener(ActivityHelp help) {
        helpActivity = help;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(helpActivity, ActivityGuide.class);
        helpActivity.startActivity(intent);
    }

}
