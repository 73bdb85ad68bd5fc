/*
 * Reads the sign activity's signList on every call, so the grid follows the list's current
 * contents, and a null list counts as empty.
 */
package cn.elreza.gamebox.wnpfight;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/** The sign-in bonus grid: one cell a day of the user's sign list. */
class SignAdapter extends BaseAdapter {
    private final Context context;
    private final ActivitySign sign;

    SignAdapter(Context context, ActivitySign sign) {
        this.context = context;
        this.sign = sign;
    }

    @Override
    public int getCount() {
        return sign.signList == null ? 0 : sign.signList.size();
    }

    @Override
    public Object getItem(int position) {
        // No null check is needed here, because getView asks only for positions below getCount,
        // which is 0 for a null list.
        return sign.signList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled TextView if there is one, else makes a new one; each cell shows the
        // entry's String.valueOf text.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setText(String.valueOf(getItem(position)));
        return view;
    }
}
