package cn.elreza.gamebox.wnpfight.person.model;

/** A user shown in the user show: name, avatar, score and gender (1 male). */
public class UserItem {
    public String name, avatarUrl;
    public int score, gender;
}
