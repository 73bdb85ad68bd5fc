/*
 * Starts the user-info screen from the private room when the avatar view is tapped.
 */
package cn.elreza.gamebox.wnpfight.create;

import android.content.Intent;
import android.view.View;

import cn.elreza.gamebox.wnpfight.person.ui.ActivityUserInfo;

/** Opens the user's own profile. */
class AvatarClickListener implements View.OnClickListener {
    private final ActivityPrivateRoom room;

    AvatarClickListener(ActivityPrivateRoom room) {
        this.room = room;
    }

    @Override
    public void onClick(View v) {
        // No extras are passed, so the profile screen gets no user to show.
        room.startActivity(new Intent(room, ActivityUserInfo.class));
    }
}
