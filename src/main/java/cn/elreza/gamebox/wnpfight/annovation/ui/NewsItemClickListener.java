/*
 * Opens a dialog with the tapped announcement's title and text. The tapped row's position is used
 * as an index into the activity's newsList.
 */
package cn.elreza.gamebox.wnpfight.annovation.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import cn.elreza.gamebox.wnpfight.annovation.model.AnnovationItem;

/** Shows a tapped announcement's text. */
class NewsItemClickListener implements AdapterView.OnItemClickListener {
    private final ActivityAnnovations activity;

    NewsItemClickListener(ActivityAnnovations activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The index only matches because NewsListResponseHandler sets newsList and builds the
        // adapter's titles from the same list, in the same order.
        AnnovationItem item = (AnnovationItem) activity.newsList.get(position);
        // With a null listener on the OK button, a tap on it only closes the dialog.
        activity.dialog = new AlertDialog.Builder(activity).setTitle(item.title).setMessage(item.content)
                .setPositiveButton(android.R.string.ok, null).create();
        activity.dialog.show();
    }
}
