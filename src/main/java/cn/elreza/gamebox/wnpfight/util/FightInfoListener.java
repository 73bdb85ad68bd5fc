package cn.elreza.gamebox.wnpfight.util;

/** Told whether the link to the opponent for the next fight is up. */
public interface FightInfoListener {
    void onFightInfo(boolean accepted);
}
