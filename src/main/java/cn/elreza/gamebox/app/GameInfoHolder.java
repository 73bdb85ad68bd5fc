/*
 * Plain record of one game's display name, package name and state, kept with the ActivityMyGame
 * that created it.
 */
package cn.elreza.gamebox.app;

// Referenced classes of package cn.elreza.gamebox.app:
//            ActivityMyGame

public final class GameInfoHolder
{

    public GameInfoHolder(ActivityMyGame activitymygame)
    {
        activity = activitymygame;
    }

    final ActivityMyGame activity;
    public String displayName;
    public String packageName;
    public int state;
}
