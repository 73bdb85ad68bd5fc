package cn.elreza.gamebox.login;

/** Told how a registration ended: result 0 is success, else the service's message (null when it could not be reached). */
public interface RegisterErrorCallback {
    void onRegisterResult(int result, String message);
}
