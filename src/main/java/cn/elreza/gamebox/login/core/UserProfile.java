package cn.elreza.gamebox.login.core;

/** Told when the profile (nickname and gender) has loaded into LoginManager.account: result 0 is success. */
public interface UserProfile {
    void onProfileLoaded(int result);
}
