package cn.elreza.gamebox.wnpfight.fight;

import android.view.View;

/** The exit dialog's button: the match is over, its result shows. */
class ExitClickListener implements View.OnClickListener {
    private final ActivityMame activity;

    ExitClickListener(ActivityMame activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ActivityMame.dismissExitDialog(activity);
        activity.finishToResult();
    }
}
