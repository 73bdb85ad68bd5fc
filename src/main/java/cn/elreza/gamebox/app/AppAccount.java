package cn.elreza.gamebox.app;

/** The signed-in account; the same as {@link cn.elreza.gamebox.account.AppAccount}. */
public final class AppAccount {
    private AppAccount() {
    }

    public static String getAccount() {
        return cn.elreza.gamebox.account.AppAccount.getAccountId();
    }
}
