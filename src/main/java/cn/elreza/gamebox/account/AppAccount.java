package cn.elreza.gamebox.account;

import cn.elreza.gamebox.wnpfight.util.GameManager2;

/** The signed-in account, as the portal's services name it. */
public final class AppAccount {
    private AppAccount() {
    }

    /** The account name that sign-in handed to the fight hub, or null before sign-in. */
    public static String getAccountId() {
        return GameManager2.getInstance().getAccountName();
    }
}
