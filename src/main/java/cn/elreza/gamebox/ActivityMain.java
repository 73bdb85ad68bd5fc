package cn.elreza.gamebox;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elreza.game.util.ConfigUtils;
import cn.elreza.game.util.EmulatorManager;
import cn.elreza.gamebox.app.ActivityAbout;
import cn.elreza.gamebox.app.ActivityMyGame;
import cn.elreza.gamebox.app.ActivitySetting;
import cn.elreza.gamebox.app.manager.ActivityGameMyanager;
import cn.elreza.gamebox.app.site.ActivitySiteManager;
import cn.elreza.gamebox.app.store.ActivityGameCategory;
import cn.elreza.gamebox.app.store.ActivityGameDetail;
import cn.elreza.gamebox.app.store.ActivityStoreHome;
import cn.elreza.gamebox.data.GameTaskInfo;
import cn.elreza.gamebox.widget.AnimTabHost;
import cn.elreza.lib.util.Utils;

import com.umeng.fb.UMFeedbackService;

/**
 * The main screen: the store, categories, sites, my games and the game manager, each tab's screen
 * inside its tab host, above the tab bar. Choosing a tab shows its screen; the int extra "tab" chooses one.
 */
public class ActivityMain extends ActivityGroup {
    private static ActivityMain instance;

    /** The tab screens, in tab order, with the title and icon of each. */
    private static final Class<?>[] TAB_SCREENS = {
            ActivityStoreHome.class,
            ActivityGameCategory.class,
            ActivitySiteManager.class,
            ActivityMyGame.class,
            ActivityGameMyanager.class,
    };
    private static final int[] TAB_TITLES = {
            R.string.tab_store,
            R.string.tab_category,
            R.string.tab_sites,
            R.string.my_game_title_name,
            R.string.myanager_title,
    };
    private static final int[] TAB_ICONS = {
            R.drawable.tab_store,
            R.drawable.tab_category,
            R.drawable.tab_sites,
            R.drawable.tab_mygame,
            R.drawable.tab_manager,
    };

    private AnimTabHost tabHost;
    private boolean menuShown;

    /** Selects the first tab, the store home. */
    public static void showMainPage() {
        if (instance != null) {
            instance.openTab(0);
        }
    }

    /** Opens the store's detail page of a game. */
    public static void openGame(Activity activity, String id, String name) {
        Intent intent = new Intent(activity, ActivityGameDetail.class);
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        activity.startActivity(intent);
    }

    /** Opens the main menu, or closes it when it is open. */
    public static void toggleMenu() {
        if (instance == null) {
            return;
        }
        if (instance.menuShown) {
            instance.closeOptionsMenu();
        } else {
            instance.openOptionsMenu();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);
        instance = this;
        DownloadHelper.getInstance(getApplicationContext());
        tabHost = (AnimTabHost) findViewById(R.id.tabhost);
        tabHost.setup(getLocalActivityManager());
        tabHost.setTabCount(TAB_SCREENS.length);
        for (int i = 0; i < TAB_SCREENS.length; i++) {
            View indicator = getLayoutInflater().inflate(R.layout.maintab_indicator, null);
            ((ImageView) indicator.findViewById(R.id.menu_tab_ico)).setImageResource(TAB_ICONS[i]);
            ((TextView) indicator.findViewById(R.id.menu_tab_title)).setText(TAB_TITLES[i]);
            tabHost.addTab(tabHost.newTabSpec(TAB_SCREENS[i].getSimpleName()).setIndicator(indicator)
                    .setContent(new Intent(this, TAB_SCREENS[i])));
        }
        if (savedInstanceState == null) { // made anew (turned), the intent has acted already
            handleIntent(getIntent());
        }
    }

    /** Selects a tab, which shows its screen. */
    void openTab(int index) {
        tabHost.setCurrentTab(index);
    }

    /** Recreated (the device turned), the main screen shows the tab it showed, as a tab activity does. */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("tab", tabHost.getCurrentTab());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        openTab(savedInstanceState.getInt("tab"));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    /** Acts on the extras the main screen is started with. */
    private void handleIntent(Intent intent) {
        String action = intent.getAction();
        if (action != null && !"none".equals(action) && !Intent.ACTION_MAIN.equals(action)) {
            // A game's home-screen shortcut (Utils.addShortcut): the action is the ROM file name.
            GameTaskInfo info = new GameTaskInfo();
            info.mPkgName = intent.getStringExtra("pkgname");
            info.mNumOfButton = intent.getIntExtra("numofbutton", 0);
            info.mBplusX = intent.getIntExtra("bplusx", 0);
            info.mGameSmuType = intent.getIntExtra("emutype", GameTaskInfo.SMU_MAME4ALL);
            EmulatorManager.startGame(this, info, "desktop");
            return;
        }
        int tab = intent.getIntExtra("tab", -1);
        if (tab >= 0 && tab < TAB_SCREENS.length) {
            openTab(tab);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mainmenu, menu);
        return true;
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        menuShown = true;
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        menuShown = false;
        super.onPanelClosed(featureId, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.mainmenu_setting:
                startActivity(new Intent(this, ActivitySetting.class));
                return true;
            case R.id.mainmenu_feedback:
                UMFeedbackService.openUmengFeedbackSDK(this);
                return true;
            case R.id.mainmenu_about:
                startActivity(new Intent(this, ActivityAbout.class));
                return true;
            case R.id.mainmenu_exit:
                Utils.exitApp(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** The tab screens apply the full screen setting to their own windows, inside this one: it applies here. */
    @Override
    protected void onResume() {
        super.onResume();
        ConfigUtils.applyFullscreen(this);
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
