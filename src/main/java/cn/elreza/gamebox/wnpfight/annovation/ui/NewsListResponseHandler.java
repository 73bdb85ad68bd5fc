/*
 * Handles the news-list HTTP answer. It parses the body into announcements, keeps them on the
 * activity, and shows one row per announcement. It sets the row-tap listener only once rows exist.
 */
package cn.elreza.gamebox.wnpfight.annovation.ui;

import android.widget.ArrayAdapter;

import cn.elreza.gamebox.wnpfight.annovation.model.AnnovationItem;
import cn.elreza.net.http.StartupHelper;

import java.util.ArrayList;
import java.util.List;

/** The news list answered: its titles fill the list. */
class NewsListResponseHandler implements StartupHelper.Callback {
    private final ActivityAnnovations activity;

    NewsListResponseHandler(ActivityAnnovations activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int code, String body) {
        // Dismissed before any check, so the loading dialog also goes away when parsing fails or
        // the screen is closing.
        ActivityAnnovations.dismissLoadingDialog(activity);
        List<AnnovationItem> items = AnnovationItem.parseList(body);
        // A null parse keeps the earlier list and adapter untouched, and a finishing activity gets
        // no new adapter.
        if (items == null || activity.isFinishing()) {
            return;
        }
        activity.newsList = items;
        List<String> titles = new ArrayList<String>();
        for (AnnovationItem item : items) {
            // Each row reads as the date, two spaces, then the title.
            titles.add(item.date + "  " + item.title);
        }
        activity.listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, titles));
        // Set after the adapter, so a tap always finds a newsList in step with the rows.
        activity.listView.setOnItemClickListener(activity.itemClickListener);
    }
}
