package cn.elreza.gamebox.wnpfight.fight;

import android.view.View;
import android.view.animation.Animation;

/** The match starts: once the two sides have moved out, the match panel gives the screen to the game. */
class AnimationStartListener implements Animation.AnimationListener {
    private final ActivityMame activity;

    AnimationStartListener(ActivityMame activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.contentView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
