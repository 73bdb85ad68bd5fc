package cn.elreza.gamebox.login;

import cn.elreza.gamebox.login.account.AccountListener;

/**
 * Signed in: enters the hall once its room lists are in, or returns to the screen that asked; a
 * sign-in on the login screen that the screen asked for, once that has closed (after its reward).
 */
class OptAccountListener implements AccountListener {
    private final ActivityOptLogin opt;

    OptAccountListener(ActivityOptLogin opt) {
        this.opt = opt;
    }

    @Override
    public void onAccountChanged() {
        if (opt.isFinishing() || opt.sessionManager.loginOpen) {
            return;
        }
        if (opt.gameListHolder != null) {
            opt.checkEntryConfirm();
        } else {
            opt.launchGame();
        }
    }
}
