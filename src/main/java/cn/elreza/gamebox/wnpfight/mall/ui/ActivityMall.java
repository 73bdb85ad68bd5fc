/*
 * Shows a two-page shop, a gift page and an order page, in a ViewPager with two tab labels and a
 * header of coins and diamonds. selectTab keeps the tab highlight and currentTab in step, and
 * currentTab decides whether activity results reach the order page. The header is refreshed from
 * GameManager2 on create and whenever a match-over or balance result succeeds, while a coins
 * result sets only the coins text. The engine listener is added before super.onCreate and removed
 * in onDestroy, and an event query runs on each resume.
 */
package cn.elreza.gamebox.wnpfight.mall.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elreza.gamebox.R;
import cn.elreza.gamebox.wnp.BalanceInfo;
import cn.elreza.gamebox.wnp.CoinsInfo;
import cn.elreza.gamebox.wnp.EngineListener;
import cn.elreza.gamebox.wnp.MatchOverInfo;
import cn.elreza.gamebox.wnpfight.WnpBaseActivity;
import cn.elreza.gamebox.wnpfight.shop.cart.ShopCart;
import cn.elreza.gamebox.wnpfight.data.event.EventListener;
import cn.elreza.gamebox.wnpfight.util.GameManager2;
import cn.elreza.lib.util.WeakHandler;
import cn.elreza.lib.util.MessageCallback;

public class ActivityMall extends WnpBaseActivity implements View.OnClickListener, MallView {

    /**
     * Index 0 holds the product page and index 1 the order page, matching the tab labels and pager
     * positions; both are built in onCreate.
     */
    Fragment[] fragments = new Fragment[2];
    String[] tabTitles = new String[2];

    ShopCart cart = null;

    private ImageView backButton;


    // coins
    TextView coinsText;
    private TextView diamondsText;
    TextView checkoutButton = null;
    private Dialog loadingDialog = null;

    private TextView priceText = null;
    private TextView countText = null;


    private TextView hintText = null;

    private TextView firstTab;
    private TextView secondTab;
    private ViewPager pager;

    private int currentTab;

    /**
     * Only 0 and 1 are accepted; any other value changes neither currentTab nor the highlight.
     */
    final void selectTab(int newTab) {
        if (newTab == 0) {
            this.currentTab = newTab;
            firstTab.setSelected(true);
            secondTab.setSelected(false);
        } else if (newTab == 1) {
            this.currentTab = newTab;
            secondTab.setSelected(true);
            firstTab.setSelected(false);
        }
    }

    /**
     * The handler below is built during field initialization from this callback, so this field
     * must stay declared before it.
     */
    private MessageCallback balanceCallback = new MallMessageCallback(this);

    WeakHandler balanceHandler = new WeakHandler(this.balanceCallback);
    EventListener eventListener = new BalanceListener(this);

    /**
     * Only the coins text changes; the diamonds text keeps its last refreshed value.
     */
    static void handleCoinsInfo(ActivityMall mall, int result, Object data) {
        if (result == 0 && data instanceof CoinsInfo) {
            CoinsInfo info = (CoinsInfo) data;
            mall.coinsText.setText(String.valueOf(info.coins));
        }
    }

    final void refreshBalances() {
        this.coinsText.setText(String.valueOf(GameManager2.getInstance().getCoins()));
        this.diamondsText.setText(String.valueOf(GameManager2.getInstance().getDiamonds()));
    }

    static void handleMatchOver(ActivityMall mall, int result, Object data) {
        if (result == 0 && data instanceof MatchOverInfo) {
            mall.refreshBalances();
        }
    }

    static void handleBalanceInfo(ActivityMall mall, int result, Object data) {
        if (result == 0 && data instanceof BalanceInfo) {
            mall.refreshBalances();
        }
    }

    private EngineListener wnpMemberListener = new MallWnpListener(this);

    /**
     * Does nothing before onCreate has set up the pager; after that it highlights the order tab
     * and moves the pager to it.
     */
    @Override
    public final void showMall() {
        if (this.pager != null) {
            selectTab(1);
            this.pager.setCurrentItem(1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        GameManager2.getInstance().addListener(this.wnpMemberListener);
        // Its pages are built below and held in fragments: Android's copies of them are not restored
        super.onCreate(null);
        setContentView(R.layout.wnp_mall_main_layout);

        this.tabTitles[0] = getResources().getString(R.string.wnp_wnp_mall_gift);
        this.tabTitles[1] = getResources().getString(R.string.wnp_mall_order);

        this.backButton = (ImageView) this.findViewById(R.id.wnp_mall_back);
        this.firstTab = (TextView) this.findViewById(R.id.wnp_mall_first_tab);
        this.secondTab = (TextView) this.findViewById(R.id.wnp_mall_second_tab);
        this.coinsText = (TextView) this.findViewById(R.id.wnp_mall_coins);
        this.diamondsText = (TextView) this.findViewById(R.id.wnp_mall_diamonds);
        this.pager = (ViewPager) this.findViewById(R.id.wnp_mall_pager);
        this.checkoutButton = (TextView) this.findViewById(R.id.wnp_mall_checkout);

        refreshBalances();
        selectTab(0);

        this.firstTab.setOnClickListener(this);
        this.secondTab.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        this.checkoutButton.setOnClickListener(this);

        this.fragments[0] = new ProductFragment();
        this.fragments[1] = new OrderFragment();

        // The highlight was already set to tab 0 above; the intent's "tab" extra, defaulting to 0,
        // picks the starting page here.
        this.currentTab = this.getIntent().getIntExtra("tab", 0);
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(this, getSupportFragmentManager());

        this.pager.setAdapter(pagerAdapter);
        this.pager.setOnPageChangeListener(new TabPageChangeListener(this));

        this.pager.setCurrentItem(currentTab);
    }

    /**
     * Results are forwarded to the order page only while it is the current tab, and the result
     * code is not passed on. While the product tab is current, the result is dropped.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (1 == this.currentTab) {
            ((OrderFragment) fragments[1]).handleResult(requestCode, data);
        }
    }

    @Override
    public void onClick(View v) {

        // Back closes the screen, and each tab label highlights its tab and moves the pager to
        // match.
        switch (v.getId()) {
            case (R.id.wnp_mall_back):
                finish();
                break;
            case (R.id.wnp_mall_checkout):
                if (this.cart != null && !this.cart.items.isEmpty()) {

                }
                break;
            case (R.id.wnp_mall_first_tab):
                selectTab(0);
                this.pager.setCurrentItem(0);
                break;
            case (R.id.wnp_mall_second_tab):
                selectTab(1);
                this.pager.setCurrentItem(1);
                break;
        }

    }

    @Override
    protected void onDestroy() {

        GameManager2.getInstance().removeListener(wnpMemberListener);

        super.onDestroy();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the query repeats each time the screen returns to the front.
        cn.elreza.gamebox.wnpfight.data.event.EventCenter.query(this, 2, this.eventListener);

        if (this.cart != null) {
        }
    }
}
