/*
 * Handles a tap on a desk in the private room's list. It checks the player's coins against the
 * desk's minimum. If they are enough, it opens the password screen for that desk.
 */
package cn.elreza.gamebox.wnpfight.create;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.elreza.gamebox.R;
import cn.elreza.gamebox.wnp.Desk;
import cn.elreza.gamebox.wnpfight.util.GameManager2;
import cn.elreza.lib.util.Utils;

/** A desk of the list tapped: opens its password screen (an open desk takes an empty password). */
class RoomItemClickListener implements AdapterView.OnItemClickListener {
    private final ActivityPrivateRoom room;

    RoomItemClickListener(ActivityPrivateRoom room) {
        this.room = room;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes roomList, the same list RoomListAdapter shows.
        Desk desk = (Desk) room.roomList.get(position);
        // Strict comparison: with minGold 500, a gold of 500 passes, while 499 shows the error
        // toast and nothing opens.
        if (desk.minGold > GameManager2.getInstance().getGold()) {
            Utils.showToast(room, room.getString(R.string.entergame_error), Toast.LENGTH_SHORT);
            return;
        }
        Intent intent = new Intent(room, ActivityEnterPrivateDesk.class);
        // The Desk goes in as an intent extra under "deskInfo", so it must be Parcelable or
        // Serializable.
        intent.putExtra("deskInfo", desk);
        room.startActivity(intent);
    }
}
