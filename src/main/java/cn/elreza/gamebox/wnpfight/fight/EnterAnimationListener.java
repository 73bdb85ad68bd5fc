package cn.elreza.gamebox.wnpfight.fight;

import android.app.Activity;
import android.view.animation.Animation;

/** A screen's entry animation (the wait screen's logo, the result's avatars): nothing waits on it. */
class EnterAnimationListener implements Animation.AnimationListener {
    final Activity activity;

    EnterAnimationListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
