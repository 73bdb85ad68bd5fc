/*
 * Spinner adapter over the stake step's itemList. It shows each stake as plain text, with the row
 * position used as the id.
 */
package cn.elreza.gamebox.wnpfight.create;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/** The stakes a new desk can take. */
class SeatAdapter extends BaseAdapter {
    private final Context context;
    private final ActivityCreateRoomSecond second;

    SeatAdapter(Context context, ActivityCreateRoomSecond second) {
        this.context = context;
        this.second = second;
    }

    @Override
    public int getCount() {
        // The size is read live from itemList, which CreateRoomClickListener also indexes by
        // spinner position.
        return second.itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return second.itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Stakes have no id of their own, so the position stands in as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // String.valueOf shows an Integer stake as its digits, for example 1000 as "1000".
        view.setText(String.valueOf(getItem(position)));
        return view;
    }
}
