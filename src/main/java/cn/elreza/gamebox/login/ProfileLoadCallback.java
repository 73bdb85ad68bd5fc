/*
 * Turns a successful profile load into message 0 on the person center's handler, where
 * PersonCenterListener fills the fields; failures are ignored.
 */
package cn.elreza.gamebox.login;

import cn.elreza.gamebox.login.core.UserProfile;

class ProfileLoadCallback implements UserProfile {
    private final ActivityPersonCenter center;

    ProfileLoadCallback(ActivityPersonCenter center) {
        this.center = center;
    }

    @Override
    public void onProfileLoaded(int result) {
        if (result == 0) {
            center.profileManager.sendEmptyMessage(0);
        }
    }
}
