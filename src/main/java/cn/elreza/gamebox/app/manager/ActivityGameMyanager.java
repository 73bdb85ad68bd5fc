/*
 * Hosts the game manager as two swipeable tabs: a download task list and a second "more" page.
 * onCreate fills the titles and fragments arrays. GamePagerAdapter reads these arrays directly for
 * page count, items and titles, and GamePageChangeListener reads them to pause and resume pages.
 * The opening tab depends on whether DownloadHelper holds any tasks. The back key is used only to
 * close the task list's popup.
 */
package cn.elreza.gamebox.app.manager;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Window;

import cn.elreza.game.util.ConfigUtils;
import cn.elreza.gamebox.DownloadHelper;
import cn.elreza.gamebox.R;
import cn.elreza.gamebox.widget.TitleBar;

import com.viewpagerindicator.TabPageIndicator;

/**
 * 游戏管理
 */
public class ActivityGameMyanager extends FragmentActivity {

    /**
     * 各tab标签
     */
    String[] titles = new String[2];

    /**
     * 两个tab的Fragment
     */
    Fragment[] fragments = new Fragment[2];

    /**
     * ui相关
     */
    private ViewPager viewPager;
    private TabPageIndicator tabIndicator;

    /**
     * 下载管理
     */
    private DownloadHelper downloadHelper;

    /**
     * 标题栏
     */
    private TitleBar titleBar;

    /**
     * 组件初始化
     * 
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features have to be requested before setContentView adds content, which is why
        // this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_multi_manager);

        Resources resources = this.getResources();

        downloadHelper = DownloadHelper.getInstance(getApplicationContext());

        // titles.length sets the adapter's page count, so titles must stay the same length as
        // fragments.
        titles[0] = resources.getString(R.string.myanager_title_mygame);
        titles[1] = resources.getString(R.string.myanager_title_more);

        fragments[0] = new DownloadListFragment();
        fragments[1] = new MoreFragment();

        GamePagerAdapter adapter = new GamePagerAdapter(this, getSupportFragmentManager());

        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(adapter);

        tabIndicator = (TabPageIndicator) findViewById(R.id.indicator);
        tabIndicator.setViewPager(viewPager);
        tabIndicator.setOnPageChangeListener(new GamePageChangeListener(this));

        // 标题栏
        titleBar = new TitleBar(this);
        titleBar.titleView.setText(R.string.myanager_title);
        titleBar.setMenuVisible(true);

        // With one or more download tasks the task list (tab 0) opens; with none, the second tab
        // opens.
        if (tabIndicator != null) {
            // 有下载任务就指向这个fragment
            boolean isEmpty = downloadHelper.getTasks().isEmpty();
            if (!isEmpty) {
                tabIndicator.setCurrentItem(0);
            } else {
                tabIndicator.setCurrentItem(1);
            }
        }
    }

    /**
     * 按键响应函数
     * 
     * @param keyCode
     * @param event
     * @return 返回键只在第一页关闭了弹窗时返回true
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键，关闭第一页的弹窗
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // For the back key, super.onKeyDown is never called. The result is true only when page
            // 0 is showing and dismissPopup actually closed an open popup; otherwise it is false.
            return viewPager.getCurrentItem() == 0
                    && ((DownloadListFragment) fragments[0]).dismissPopup();
        }
        // All other keys are passed to super.onKeyDown.
        return super.onKeyDown(keyCode, event);

    }

    /**
     * onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only once at creation.
        ConfigUtils.init(this);
    }
}
