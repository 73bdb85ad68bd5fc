/*
 * The category grid of ActivityGameCategory: one cell per GameRankInfo in activity.categoryList,
 * with its icon, name and game count.
 */
package cn.elreza.gamebox.app.store;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import cn.elreza.gamebox.data.GameRankInfo;

final class CategoryListAdapter extends BaseAdapter {
    private final Context context;
    final ActivityGameCategory activity;

    CategoryListAdapter(Context context, ActivityGameCategory activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // The count is read live from categoryList, which CategoryListCallback refills before it
        // notifies this adapter.
        return activity.categoryList.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.categoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled IconTextView is reused; any other view is replaced by a vertical cell with a
        // 48dp icon.
        IconTextView cell = convertView instanceof IconTextView ? (IconTextView) convertView
                : new IconTextView(context, LinearLayout.VERTICAL, 48f);
        // The cast needs every entry of categoryList to be a GameRankInfo.
        GameRankInfo type = (GameRankInfo) activity.categoryList.get(position);
        // The label is the name with the count in brackets, with no space. For example, name
        // Action and count 12 give "Action(12)".
        cell.bind(type.iconUrl, type.name + "(" + type.count + ")");
        return cell;
    }
}
