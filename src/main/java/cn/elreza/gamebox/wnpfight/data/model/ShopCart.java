/*
 * List adapter for bulletins. Rows come from the public items list, one TextView each. An
 * announcement shows its title and text on two lines; any other object shows as its string form.
 */
package cn.elreza.gamebox.wnpfight.data.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.elreza.gamebox.wnpfight.annovation.model.AnnovationItem;

import java.util.ArrayList;
import java.util.List;

/** The bulletins, as the bulletin list shows them: one row of title and text each. */
public class ShopCart extends BaseAdapter {
    /**
     * Raw and public: callers fill it directly, and the list view needs notifyDataSetChanged after
     * each change.
     */
    public final List items = new ArrayList();
    private final Context context;

    public ShopCart(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no id of their own, so the position stands in.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is a TextView; otherwise a new one is made.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        Object item = items.get(position);
        if (item instanceof AnnovationItem) {
            row.setText(((AnnovationItem) item).title + "\n" + ((AnnovationItem) item).content);
        } else {
            // Anything that is not an announcement falls back to String.valueOf, so a null entry
            // shows "null".
            row.setText(String.valueOf(item));
        }
        return row;
    }
}
