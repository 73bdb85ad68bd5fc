package cn.elreza.gamebox.ui;

import cn.elreza.gamebox.account.LogoutHelper;

/** Once signed out, the settings screen allows the next sign-out and shows the account gone. */
class LogoutCallback implements LogoutHelper.Callback {
    private final ActivitySetting setting;

    LogoutCallback(ActivitySetting setting) {
        this.setting = setting;
    }

    @Override
    public void onLogout() {
        ActivitySetting.clearLogoutInProgress(setting);
        setting.showAccount();
    }
}
