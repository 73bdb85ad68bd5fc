package cn.elreza.gamebox.wnpfight.fight;

/** The avatars' entry animation on the result screen. */
class ResultNewAnimationListener extends EnterAnimationListener {
    ResultNewAnimationListener(ActivityFightResultNew activity) {
        super(activity);
    }
}
