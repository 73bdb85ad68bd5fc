/*
 * List adapter that shows each desk of the private room's roomList as one text row. It reads the
 * list live on every call.
 */
package cn.elreza.gamebox.wnpfight.create;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.elreza.gamebox.R;
import cn.elreza.gamebox.wnp.Desk;

/** The private room's desks: number, name, stake and players seated. */
class RoomListAdapter extends BaseAdapter {
    private final Context context;
    private final ActivityPrivateRoom room;

    RoomListAdapter(Context context, ActivityPrivateRoom room) {
        this.context = context;
        this.room = room;
    }

    @Override
    public int getCount() {
        // The size is read at each call, so the list view needs notifyDataSetChanged after
        // roomList changes.
        return room.roomList.size();
    }

    @Override
    public Object getItem(int position) {
        return room.roomList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the desk id as the row id, so ids follow desks rather than positions.
        return ((Desk) getItem(position)).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is a TextView; otherwise a new one is made.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        Desk desk = (Desk) getItem(position);
        // The format string receives five arguments in this order: id, name, cost, players seated,
        // maximum players.
        view.setText(context.getString(R.string.private_desk_item, desk.id, desk.name, desk.cost, desk.playerCount,
                desk.maxPlayers));
        return view;
    }
}
