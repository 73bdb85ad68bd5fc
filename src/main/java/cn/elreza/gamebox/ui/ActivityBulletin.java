/*
 * Sets up the bulletin screen: a list plus an empty-state area whose action starts hidden and
 * whose message shows the bulletin title. It also registers a listener with the event center under
 * id 3. The two static helpers let other classes in the package show or hide one dialog per
 * instance, which is created lazily on first show.
 */
package cn.elreza.gamebox.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.elreza.gamebox.R;
import cn.elreza.gamebox.widget.ActionBarHelper;
import cn.elreza.gamebox.wnpfight.data.event.EventCenter;
import cn.elreza.gamebox.wnpfight.data.event.EventListener;
import cn.elreza.gamebox.wnpfight.data.model.ShopCart;
import cn.elreza.gamebox.wnpfight.widget.LoadingDialog;

public class ActivityBulletin extends Activity {
    ListView listView;
    LayoutInflater mLayoutInflater;
    View headerView;
    private View llTitle = null;
    private View progressBar = null;
    View actionView = null;
    private TextView btnRetry = null;
    ShopCart adapter = null;
    /**
     * Built with this activity so the listener can reach its fields; handed to EventCenter in
     * onCreate.
     */
    EventListener callback = new BulletinListener(this);
    LoadingDialog dialog = null;

    /**
     * Does nothing when no dialog has been created yet or it is already hidden.
     */
    static void hideLoadingDialog(ActivityBulletin bulletin) {
        if (bulletin.dialog != null && bulletin.dialog.isShowing()) {
            bulletin.dialog.dismiss();
        }
    }

    /**
     * Creates the dialog on first use and reuses it afterwards. The second null check covers
     * create returning null, and show is skipped when the dialog is already visible.
     */
    static void showLoadingDialog(ActivityBulletin bulletin) {
        if (bulletin.dialog == null) {
            bulletin.dialog = LoadingDialog.create(bulletin);
        }
        if (bulletin.dialog != null && !bulletin.dialog.isShowing()) {
            bulletin.dialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bulletin);
        mLayoutInflater = LayoutInflater.from(ActivityBulletin.this);
        listView = (ListView) findViewById(R.id.lvBulletin);
        headerView = findViewById(R.id.root);
        llTitle = findViewById(R.id.lvTitle);
        progressBar = findViewById(R.id.empty_progressbar);
        btnRetry = (TextView) findViewById(R.id.empty_message);
        actionView = findViewById(R.id.empty_action);
        // INVISIBLE rather than GONE keeps the action's space in the layout.
        actionView.setVisibility(View.INVISIBLE);
        btnRetry.setText(getString(R.string.bulletin_title));
        // Kept for its constructor, which hides the action bar.
        new ActionBarHelper(this);
        // Registers for event id 3; events arrive on the listener built at field initialisation.
        EventCenter.register(this, 3, callback);
        findViewById(R.id.empty_welcome).setBackgroundResource(R.drawable.flag);
        actionView.setOnClickListener(new ActionClickListener(this));
        progressBar.setOnClickListener(new FooterClickListener(this));
    }
}
