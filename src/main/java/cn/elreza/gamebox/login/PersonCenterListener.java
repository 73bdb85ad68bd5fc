/*
 * Handles the message ProfileLoadCallback sends once the profile has loaded; any message refills
 * the fields, whatever its what.
 */
package cn.elreza.gamebox.login;

import android.os.Message;

import cn.elreza.lib.util.MessageCallback;

/** The profile has loaded: the fields show it. */
class PersonCenterListener implements MessageCallback {
    private final ActivityPersonCenter center;

    PersonCenterListener(ActivityPersonCenter center) {
        this.center = center;
    }

    @Override
    public void onMessage(Message msg) {
        center.fillViews();
    }
}
