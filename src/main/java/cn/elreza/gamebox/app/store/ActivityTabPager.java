/*
 * Shows swipeable game-list pages filtered either by game type or by emulator type, with a
 * drop-down under the title for switching the filter. Callers start it through startWithGameType
 * or startWithEmuType. onCreate reads those extras and builds the GameListFragment pages, the
 * popup and the title bar, then hands pages and pageCount to TabPagerAdapter. The popup listeners
 * and TabPageChangeListener reach back into the package-visible fields to recolour entries,
 * re-filter pages and dismiss the popup, so those fields must be set before any click or page
 * change arrives.
 */
package cn.elreza.gamebox.app.store;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.elreza.game.util.ConfigUtils;
import cn.elreza.gamebox.R;
import cn.elreza.gamebox.data.remote.ApiUrls;
import cn.elreza.gamebox.widget.HeaderBar;

import com.viewpagerindicator.TabPageIndicator;

/**
 * @ClassName: ActivityTabPager
 */
public class ActivityTabPager extends FragmentActivity implements
        OnClickListener {

    /**
     * Its title view shows the current type name, and tapping it opens or closes popupWindow.
     */
    HeaderBar titleBar;
    /**
     * Built in onCreate from either the category layout or the emulator sort layout; the listeners
     * dismiss it after each choice.
     */
    PopupWindow popupWindow;
    /**
     * The six category entries are filled only in game-type mode; TabPopupClickListener colours
     * the chosen one orange and resets the rest.
     */
    TextView actionTab;
    TextView fightingTab;
    TextView shootingTab;
    TextView leisureTab;
    TextView roleTab;
    TextView otherTab;
    /**
     * Static, so it is loaded from resources on the first onCreate in the process and shared by
     * later instances; TabPagerAdapter indexes it by page position.
     */
    static String tabTitles[] = null;
    /**
     * The three emulator options are filled only in emulator-type mode.
     */
    TextView sortOptionAll;
    TextView sortOptionSecond;
    TextView sortOptionThird;
    // 游戏类型：0.其他 1.动作 2.射击 3.格斗 4.休闲 5.角色，-1 表示未设置
    int gameType = -1;
    /**
     * -1 means the screen was not opened by emulator type.
     */
    int emuType = -1;
    boolean supportFlag = false;
    /**
     * The adapter reports this many pages: 3 in game-type mode, otherwise 2.
     */
    int pageCount = 2;
    /**
     * Slot 2 is filled only in game-type mode; with two pages it stays null and is never
     * requested.
     */
    GameListFragment pages[] = new GameListFragment[3];

    /**
     * No emulator extra is written, so emuType stays -1 in the opened screen.
     */
    public static void startWithGameType(Activity activity, int gameType) {
        Intent itt = new Intent(activity, ActivityTabPager.class);
        itt.putExtra("gametype", gameType);
        activity.startActivity(itt);
    }

    /**
     * support becomes supportFlag and decides whether the first sort option appears; gameType
     * stays -1.
     */
    public static void startWithEmuType(Activity activity, int emuType, boolean support) {
        Intent itt = new Intent(activity, ActivityTabPager.class);
        itt.putExtra("emutype", emuType);
        itt.putExtra("support", support);
        activity.startActivity(itt);
    }

    /**
     * Only -1 means unset, so 0 still counts as a game type.
     */
    private static boolean hasGameType(int gameType) {
        return gameType != -1;
    }

    private static boolean hasEmuType(int emuType) {
        return emuType != -1;
    }

    @Override
    public void onClick(View v) {
        // Only the title view is handled: a tap toggles the popup, showing it directly under the
        // title with no offset.
        switch (v.getId()) {
            case R.id.frameLayout1:
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    popupWindow.showAsDropDown(titleBar.titleView, 0, 0);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Its pages are built below with their lists' filters: Android's copies of them, made without, are not restored
        super.onCreate(null);
        ConfigUtils.applyFullscreen(this);
        setContentView(R.layout.game_tab_pager);

        // Title order matches page order, so page i uses both tabTitles[i] and
        // ApiUrls.sortOrders[i].
        if (tabTitles == null) {
            Resources res = getResources();
            tabTitles = new String[]{res.getString(R.string.title_hot), res.getString(R.string.title_latest), res.getString(R.string.title_fav)};
        }

        // The keys must match those written by the two start methods; a missing extra falls back
        // to -1 or false.
        gameType = getIntent().getIntExtra("gametype", -1);
        emuType = getIntent().getIntExtra("emutype", -1);
        supportFlag = getIntent().getBooleanExtra("support", false);

        // Both pages carry the same filters and differ only in sort order.
        pages[0] = GameListFragment.newInstance(gameType, emuType, ApiUrls.sortOrders[0]);
        pages[1] = GameListFragment.newInstance(gameType, emuType, ApiUrls.sortOrders[1]);
        // If both values are set, game type wins. Only game-type mode adds a third page; the other
        // cases keep two.
        if (hasGameType(gameType)) {
            pageCount = 3;
            pages[2] = GameListFragment.newInstance(gameType, emuType, ApiUrls.sortOrders[2]);
        } else if (hasEmuType(emuType)) {
            pageCount = 2;
        }

        titleBar = new HeaderBar(this);
        titleBar.showBackButton();
        titleBar.titleView
                .setBackgroundResource(R.drawable.menu_game_type_logo_bg);
        titleBar.titleView.setTextSize(20);

        LayoutInflater inflater = LayoutInflater.from(this);
        if (hasGameType(gameType)) {
            View tabPopupMenu = inflater.inflate(
                    R.layout.popup_window_game_category_tab, null);
            actionTab = (TextView) tabPopupMenu
                    .findViewById(R.id.tv_action_category);
            fightingTab = (TextView) tabPopupMenu
                    .findViewById(R.id.tv_fighting_category);
            shootingTab = (TextView) tabPopupMenu
                    .findViewById(R.id.tv_shooting_category);
            leisureTab = (TextView) tabPopupMenu
                    .findViewById(R.id.tv_leisure_category);
            roleTab = (TextView) tabPopupMenu
                    .findViewById(R.id.tv_role_category);
            otherTab = (TextView) tabPopupMenu
                    .findViewById(R.id.tv_other_category);

            // One listener instance serves all six entries and tells them apart by view id.
            OnClickListener onTabItemClickListener = new TabPopupClickListener(this);
            actionTab.setOnClickListener(onTabItemClickListener);
            fightingTab.setOnClickListener(onTabItemClickListener);
            shootingTab.setOnClickListener(onTabItemClickListener);
            leisureTab.setOnClickListener(onTabItemClickListener);
            roleTab.setOnClickListener(onTabItemClickListener);
            otherTab.setOnClickListener(onTabItemClickListener);

            // 游戏类型
            titleBar.titleView.setText(ApiUrls.gameTypeName(getResources(), gameType));
            // The entry whose text equals the type name turns orange; if none matches, nothing is
            // highlighted.
            String typeName = ApiUrls.gameTypeName(getResources(), gameType);
            if (typeName.equals(actionTab.getText())) {
                actionTab.setTextColor(getResources().getColor(R.color.orange));
            } else if (typeName.equals(fightingTab.getText())) {
                fightingTab.setTextColor(getResources().getColor(R.color.orange));
            } else if (typeName.equals(shootingTab.getText())) {
                shootingTab.setTextColor(getResources().getColor(R.color.orange));

            } else if (typeName.equals(leisureTab.getText())) {
                leisureTab.setTextColor(getResources().getColor(R.color.orange));
            } else if (typeName.equals(roleTab.getText())) {
                roleTab.setTextColor(getResources().getColor(R.color.orange));
            } else if (typeName.equals(otherTab.getText())) {
                otherTab.setTextColor(getResources().getColor(R.color.orange));
            }
            // The last argument makes the popup focusable while it is open.
            popupWindow = new PopupWindow(tabPopupMenu,
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    true);

        } else if (hasEmuType(emuType)) {
            View sortPopupMenu = inflater.inflate(
                    R.layout.popup_window_game_emu_tab, null);
            sortOptionAll = (TextView) sortPopupMenu
                    .findViewById(R.id.tv_sort_option_all);
            sortOptionSecond = (TextView) sortPopupMenu
                    .findViewById(R.id.tv_sort_option_second);
            sortOptionThird = (TextView) sortPopupMenu
                    .findViewById(R.id.tv_sort_option_third);
            // Without support, the first option keeps the visibility given in the layout.
            if (supportFlag) {
                sortOptionAll.setVisibility(View.VISIBLE);
            }
            OnClickListener onSortItemClickListener = new SortPopupClickListener(this);
            sortOptionAll.setOnClickListener(onSortItemClickListener);
            sortOptionSecond.setOnClickListener(onSortItemClickListener);
            sortOptionThird.setOnClickListener(onSortItemClickListener);
            // 发现游戏机类型
            titleBar.titleView.setText(ApiUrls.emuTypeName(getResources(), emuType));
            // Uses the same text match as the category branch, applied to the three emulator
            // options.
            String emuName = ApiUrls.emuTypeName(getResources(), emuType);
            if (emuName.equals(sortOptionAll.getText())) {
                sortOptionAll.setTextColor(getResources()
                        .getColor(R.color.orange));
            } else if (emuName.equals(sortOptionSecond.getText())) {
                sortOptionSecond.setTextColor(getResources().getColor(
                        R.color.orange));
            } else if (emuName.equals(sortOptionThird.getText())) {
                sortOptionThird.setTextColor(getResources().getColor(
                        R.color.orange));

            }
            popupWindow = new PopupWindow(sortPopupMenu,
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    true);
        }
        // Only the two branches above assign popupWindow, so the activity needs a game type or
        // emulator type other than -1, as the start methods supply.
        popupWindow.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.game_type_pop_bg));
        popupWindow.setAnimationStyle(R.style.GameTypePopAnimation);
        // With a background set, a tap outside the popup closes it.
        popupWindow.setOutsideTouchable(true);

        titleBar.titleView.setOnClickListener(this);


        // Created only after pages and pageCount are settled, because the adapter reads both.
        TabPagerAdapter mAdapter = new TabPagerAdapter(this,
                getSupportFragmentManager());

        ViewPager pager = (ViewPager) findViewById(R.id.pager);

        pager.setAdapter(mAdapter);

        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(pager);

        // The indicator takes over the pager's page-change callback and forwards events, so the
        // listener is attached here to run on each swipe or tab tap.
        indicator.setOnPageChangeListener(new TabPageChangeListener(this));
    }

}
