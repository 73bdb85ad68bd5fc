package cn.elreza.gamebox.wnpfight.widget;

import cn.elreza.gamebox.wnpfight.person.model.UserItem;

/** Told which user's show tile was tapped. */
public interface OnPicShowClickListener {
    void onPicShowClick(UserItem user, int position);
}
