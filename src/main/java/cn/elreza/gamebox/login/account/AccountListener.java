package cn.elreza.gamebox.login.account;

/** Told when an account has signed in. */
public interface AccountListener {
    void onAccountChanged();
}
