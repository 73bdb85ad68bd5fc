package cn.elreza.gamebox.login;

/** Told how a sign-in ended: result 0 is success, else the service's message (null when it could not be reached). */
public interface LoginCallback {
    void onLoginResult(int result, String message);
}
