package cn.elreza.gamebox.wnpfight.fight;

import android.view.View;
import android.view.animation.Animation;

/**
 * The two sides have moved in (hideOnEnd): the hint shows and fades out. The fade has ended: the
 * hint goes.
 */
class AnimationEndListener implements Animation.AnimationListener {
    private final ActivityMame activity;
    private final boolean hideOnEnd;

    AnimationEndListener(ActivityMame activity, boolean hideOnEnd) {
        this.activity = activity;
        this.hideOnEnd = hideOnEnd;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (hideOnEnd) {
            activity.hintImage.setVisibility(View.VISIBLE);
            ActivityMame.playHideAnimation(activity, activity.hintImage);
        } else {
            activity.hintImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
