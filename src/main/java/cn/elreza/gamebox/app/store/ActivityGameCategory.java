/*
 * Store screen with two grids, game categories above and game sets below, both filled from remote
 * data. onCreate first creates the empty lists, then starts loading types and sets with their
 * parsers and callbacks. After that it binds adapters and item-click listeners that each receive
 * this activity. The back key needs two presses within two seconds to exit the whole app.
 */
package cn.elreza.gamebox.app.store;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import cn.elreza.game.util.ConfigUtils;
import cn.elreza.gamebox.R;
import cn.elreza.gamebox.data.remote.ApiUrls;
import cn.elreza.gamebox.data.remote.GameDataLoader;
import cn.elreza.gamebox.widget.HeaderBar;
import cn.elreza.gamebox.xmlparser.SetsParser;
import cn.elreza.gamebox.xmlparser.TypesParser;
import cn.elreza.lib.util.Utils;

public class ActivityGameCategory extends Activity {
    private GridView appGrid;
    private GridView categoryGrid;
    CategoryListAdapter categoryAdapter;

    List appList;
    CategoryGameAdapter appAdapter;
    List categoryList;
    protected HeaderBar headerBar;
    /**
     * Time of the last back press that showed the hint; starting at 0 makes the first press always
     * show it.
     */
    long lastBackPressed = 0;
    ScrollView scrollView;
    RelativeLayout contentLayout;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ConfigUtils.applyFullscreen(this);
        setContentView(R.layout.activity_category);
        this.categoryGrid = (GridView) findViewById(R.id.categroy_list);
        this.appGrid = (GridView) findViewById(R.id.app_list);
        this.scrollView =  (ScrollView) findViewById(R.id.scrollview);
        this.contentLayout = (RelativeLayout) findViewById(R.id.activity_root);
        // The lists exist before loading starts, so the callbacks and adapters given this activity
        // have lists to fill and read.
        this.categoryList = new ArrayList();
        this.appList = new ArrayList();
        GameDataLoader.loadGameTypes(this, ApiUrls.gameTypesUrl(), new CategoryListCallback(this), new TypesParser());
        GameDataLoader.loadGameSets(this, ApiUrls.gameSetsUrl(), new GameListCallback(this), new SetsParser());
        this.categoryAdapter = new CategoryListAdapter(this, this);
        this.categoryGrid.setAdapter(this.categoryAdapter);
        this.appAdapter = new CategoryGameAdapter(this, this);
        this.categoryGrid.setOnItemClickListener(new GameCategoryClickListener(this));
        this.appGrid.setAdapter(this.appAdapter);
        this.appGrid.setOnItemClickListener(new CategoryItemClickListener(this));
        this.headerBar = new HeaderBar(this);
        this.headerBar.titleView.setText(R.string.string_installing);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A second back press within two seconds exits the app
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // If the last hint was at 10000 ms, a press at 11500 is 1500 ms
            // later and exits, while a press at 12500 shows the hint again and starts a new
            // window.
            long currentTime = System.currentTimeMillis();
            if (currentTime - this.lastBackPressed > 2000) {
                Toast.makeText(this, "再按一次返回键退出程序", Toast.LENGTH_SHORT).show();
                this.lastBackPressed = currentTime;
                return true;
            }
            // Exit is left to Utils.exitApp, and the call then falls through to the superclass
            // handler, as it does for any other key.
            Utils.exitApp(this);
        }
        return super.onKeyDown(keyCode, event);
    }
}
