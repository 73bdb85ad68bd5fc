/*
 * Starts ActivityUserInfo from the hall with an explicit Intent and no extras, using the hall
 * activity as both context and launcher.
 */
package cn.elreza.gamebox.wnpfight;

import android.content.Intent;
import android.view.View;

import cn.elreza.gamebox.wnpfight.person.ui.ActivityUserInfo;

/** Opens the user's own profile. */
class AvatarClickListener implements View.OnClickListener {
    private final ActivityGameHell hell;

    AvatarClickListener(ActivityGameHell hell) {
        this.hell = hell;
    }

    @Override
    public void onClick(View v) {
        hell.startActivity(new Intent(hell, ActivityUserInfo.class));
    }
}
