package cn.elreza.gamebox.wnpfight.fight;

/** The avatars' entry animation on the result screen. */
class ResultAnimationListener extends EnterAnimationListener {
    ResultAnimationListener(ActivityFightResult activity) {
        super(activity);
    }
}
