/*
 * Builds the show page as one inflated user tile, filled from the logged-in user: name, avatar,
 * score and gender. Before login the tile stays unfilled.
 */
package cn.elreza.gamebox.wnpfight.person.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.elreza.gamebox.R;
import cn.elreza.gamebox.wnp.UserInfo;
import cn.elreza.gamebox.wnpfight.person.model.UserItem;
import cn.elreza.gamebox.wnpfight.util.GameManager2;
import cn.elreza.gamebox.wnpfight.widget.WnpUserPicShow;

/** The user's show: the user's own tile, with avatar, name, gender and score. */
public class ShowFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false means the pager, not the inflater, attaches the tile to the container.
        WnpUserPicShow tile = (WnpUserPicShow) inflater.inflate(R.layout.wnp_user_pic_show, container, false);
        UserInfo user = GameManager2.getInstance().getUserInfo();
        if (user != null) {
            UserItem item = new UserItem();
            item.name = user.nickName;
            // The address is the base, then the avatar id, then "_1.png". For example, avatar id
            // 12 gives base + "12_1.png". With no base there is no address.
            item.avatarUrl = user.avatarUrl == null ? null : user.avatarUrl + user.avatarId + "_1.png";
            item.score = user.score;
            item.gender = user.sex;
            tile.bindUser(item, 0);
        }
        return tile;
    }
}
