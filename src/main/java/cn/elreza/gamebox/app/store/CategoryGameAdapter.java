/*
 * The game-set grid of ActivityGameCategory: one cell per GameSetDetail in activity.appList, with
 * its picture and title.
 */
package cn.elreza.gamebox.app.store;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import cn.elreza.gamebox.data.GameSetDetail;

final class CategoryGameAdapter extends BaseAdapter {
    private final Context context;
    final ActivityGameCategory activity;

    CategoryGameAdapter(Context context, ActivityGameCategory activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // The count is read live from the activity's list, so it follows GameListCallback's clear
        // and addAll once notifyDataSetChanged is called.
        return activity.appList.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.appList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids change whenever appList is refilled.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is an IconTextView. Anything else gets a new
        // vertical cell with a 64dp picture, larger than the 48dp category icons.
        IconTextView cell = convertView instanceof IconTextView ? (IconTextView) convertView
                : new IconTextView(context, LinearLayout.VERTICAL, 64f);
        // The cast needs every entry of appList to be a GameSetDetail.
        GameSetDetail set = (GameSetDetail) activity.appList.get(position);
        cell.bind(set.imageUrl, set.title);
        return cell;
    }
}
