/*
 * Shows the site collection grid: source sites from a server-supplied list followed by the user's
 * bookmarks, with an edit mode entered through the edit button and left through the confirm button
 * or the back key. onCreate seeds a default bookmark on first run, creates the cache directory,
 * requests the source-site list through StartupHelper with SourceSiteCallback and
 * SourceSiteParser, and attaches SiteAdapter to the grid. reloadSites rebuilds the grid data from
 * the static sourceSites plus the stored bookmarks. addSite is static so the browser screen can
 * bookmark pages, and it rejects URLs that a source site's domain already covers or that are
 * already stored. Recommendation tiles open one entry of their tagged group in ActivityGameWebRes.
 */
package cn.elreza.gamebox.ui.site;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.elreza.net.http.StartupHelper;
import cn.elreza.gamebox.R;
import cn.elreza.gamebox.data.AppAccount;
import cn.elreza.gamebox.data.SiteEntry;
import cn.elreza.gamebox.data.SourceSite;
import cn.elreza.gamebox.model.RecommendGroup;
import cn.elreza.gamebox.model.SourceSiteList;
import cn.elreza.gamebox.model.SourceSiteParser;
import cn.elreza.gamebox.ui.rec.BookmarkStore;
import cn.elreza.gamebox.widget.RecommendTracker;
import cn.elreza.gamebox.widget.SiteHeader;
import cn.elreza.ko.util.AppPathUtils;
import cn.elreza.ko.gm.GameManager;
import cn.elreza.lib.util.Utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Implements the gesture callbacks only as stubs: onDown claims the gesture by returning true, and
 * the rest return false or do nothing.
 */
public class ActivitySiteCollection extends Activity implements GestureDetector.OnGestureListener, OnClickListener {

    /**
     * debug class name
     */
    private final String className = ActivitySiteCollection.class.getSimpleName();

    ImageLoader imageLoader;
    /**
     * Built in onCreate: shows the app icon while an image loads, clears the view before each
     * load, decodes to RGB_565, and caches in memory and on disk.
     */
    DisplayImageOptions displayOptions;
    private TextView editTitleView;
    private View normalTitleView;

    private ListView listView;
    public SiteAdapter adapter;
    private GridView gridView;
    private RelativeLayout panel;

    /**
     * 是否处在编辑模式
     */
    public boolean editing = false;

    /**
     * 所有列表跟网格显示数据源
     */
    ArrayList items = new ArrayList();
    /**
     * Static, so it is shared by every instance and readable from the static addSite; addSite and
     * reloadSites both skip it while it is null.
     */
    static SourceSiteList sourceSites;
    /**
     * user sites
     */
    ArrayList bookmarks = new ArrayList();

    private ArrayList selectedItems = new ArrayList();
    private View overlayView = null;
    private View backButton = null;
    private View editButton = null;
    private TextView titleText = null;

    private OnItemClickListener itemClickListener = new SiteClickHandler(this);
    /**
     * The click handler for the edit button; showEdit detaches it and showNormal attaches it
     * again.
     */
    private OnClickListener clickListener = new EditClickListener(this);
    private OnItemLongClickListener itemLongClickListener = new SiteItemLongClickListener(this);
    RelativeLayout bottomBar;
    ScrollView scrollView;
    BookmarkStore bookmarkStore;
    int count;
    private SiteHeader header;

    /**
     * Visibility is set before the animation is attached, so the animation plays on a view already
     * in its final state.
     */
    private void animateView(int animid, View view, int visible) {
        Animation animation = AnimationUtils.loadAnimation(ActivitySiteCollection.this, animid);
        view.setVisibility(visible);
        view.setAnimation(animation);
    }

    public static void addSite(String name, String url, Activity context) {
        if (context != null) {
            BookmarkStore bStore = new BookmarkStore(context);
            if (sourceSites != null) {
                Iterator iterator = sourceSites.sites.iterator();
                while (iterator.hasNext()) {
                    if (url.contains(((SourceSite) iterator.next()).domain)) {
                        Toast.makeText(context, context.getString(R.string.site_res_site_r_collect_already), Toast.LENGTH_LONG).show();
                        return;
                    }
                }
            }
            if (bStore.contains(url)) {
                Toast.makeText(context, context.getString(R.string.site_res_site_r_collect_already), Toast.LENGTH_SHORT).show();
            } else {
                boolean added = bStore.add(name, url);
                if (!added) {
                    Toast.makeText(context, context.getString(R.string.site_res_site_collect_error), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, context.getString(R.string.site_res_site_collect_success), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    static OnClickListener createPositionClickListener(ActivitySiteCollection collection, int position) {
        return new PositionClickListener(collection, position);
    }

    /**
     * Rebuilds the grid data from the source sites and the saved bookmarks.
     */
    static void reloadSites(ActivitySiteCollection collection) {
        collection.items.clear();
        collection.bookmarks.clear();
        if (collection.bookmarkStore == null) {
            collection.bookmarkStore = new BookmarkStore(collection);
        }
        collection.bookmarks = collection.bookmarkStore.getAll();
        if (sourceSites != null) {
            collection.items.addAll(sourceSites.sites);
        }
        collection.items.addAll(collection.bookmarks);
        if (collection.adapter != null) {
            collection.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Restores the edit button listener, slides the panel out, turns item clicks back on, and
     * notifies the adapter so the grid rebinds with editing false.
     */
    public final void showNormal() {
        normalTitleView.setVisibility(View.VISIBLE);
        editTitleView.setVisibility(View.GONE);
        editButton.setOnClickListener(clickListener);
        animateView(R.anim.mt_site_left_out, panel, View.GONE);
        editing = false;
        gridView.setOnItemClickListener(itemClickListener);
        adapter.notifyDataSetChanged();
    }

    /**
     * A new SiteHeader is built on each call. The edit button and item clicks are turned off while
     * editing, long clicks stay active, and the header's OK button goes to ConfirmClickListener.
     */
    public final void showEdit() {
        normalTitleView.setVisibility(View.GONE);
        editTitleView.setVisibility(View.VISIBLE);
        editButton.setOnClickListener(null);
        header = new SiteHeader(this);
        header.titleView.setText(getString(R.string.site_res_title_edit));
        header.leftButton.setBackgroundResource(R.drawable.mt_site_header_right_disable);
        header.leftButton.setVisibility(View.GONE);
        header.rightButton.setBackgroundResource(R.drawable.mt_site_header_right);
        header.rightButton.setText(R.string.btn_ok);

        animateView(R.anim.mt_site_left_in, panel, View.VISIBLE);
        editing = true;
        gridView.setOnItemClickListener(null);
        adapter.notifyDataSetChanged();

        header.rightButton.setOnClickListener(new ConfirmClickListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // The "more" link opens the recommendation screen.
            case R.id.right_more:
                Intent intent = new Intent(ActivitySiteCollection.this, ActivityGameRecommend.class);
                startActivity(intent);
                break;
            // The three tiles share one handler shape: each reads the RecommendGroup in its tag
            // and opens the entry at index 0, 1 or 2, so the group must hold at least that many
            // entries. The analytics event is sent with the entry name even when its url is null.
            case R.id.t1refreshximg: {
                RecommendGroup recommend = (RecommendGroup) v.getTag();
                String webUrl = ((SiteEntry) recommend.items.get(0)).url;
                if (webUrl != null) {
                    ActivityGameWebRes.start(this, webUrl);
                }
                MobclickAgent.onEvent(this, "click", ((SiteEntry) recommend.items.get(0)).name);
                break;
            }
            case R.id.t2refreshximg: {
                RecommendGroup recommend = (RecommendGroup) v.getTag();
                String webUrl = ((SiteEntry) recommend.items.get(1)).url;
                if (webUrl != null) {
                    ActivityGameWebRes.start(this, webUrl);
                }
                MobclickAgent.onEvent(this, "click", ((SiteEntry) recommend.items.get(1)).name);
                break;
            }
            case R.id.t3refreshximg: {
                RecommendGroup recommend = (RecommendGroup) v.getTag();
                String webUrl = ((SiteEntry) recommend.items.get(2)).url;
                if (webUrl != null) {
                    ActivityGameWebRes.start(this, webUrl);
                }
                MobclickAgent.onEvent(this, "click", ((SiteEntry) recommend.items.get(2)).name);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mt_sites_collection);
        editTitleView = (TextView) findViewById(R.id.tv_title_edit);
        normalTitleView = findViewById(R.id.ll_normal_mode);
        panel = (RelativeLayout) findViewById(R.id.panel);
        gridView = (GridView) findViewById(R.id.grid_sites_collections);
        listView = (ListView) findViewById(R.id.list);
        scrollView = (ScrollView) findViewById(R.id.sc_view);
        bottomBar = (RelativeLayout) findViewById(R.id.bottombar);
        imageLoader = ImageLoader.getInstance();
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.mt_site_webres_icon)
                .resetViewBeforeLoading(true).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisk(true)
                .build();
        new RecommendTracker(this);

        // default bookmarks
        if (Utils.checkAndMarkFirstRun(this, className)) {
            if (bookmarkStore == null) {
                bookmarkStore = new BookmarkStore(this);
            }
            if (!bookmarkStore.contains("http://www.baidu.com")) {
                bookmarkStore.add("\u767e\u5ea6", "http://www.baidu.com");
            }
            if (!bookmarkStore.contains("http://www.baidu.com")) {
                bookmarkStore.add("\u767e\u5ea6", "http://www.baidu.com");
            }
        }

        // The cache file path is built from the same root as the directory created below.
        String filePath = AppPathUtils.getRootPath() + "cache/" + "get_source_site.bin";
        // Ensure that the cache directory exists
        File cacheDir = new File(AppPathUtils.getRootPath() + "cache");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        if (!new File(filePath).exists()) {
            // The returned instance is not kept; the call only triggers whatever getInstance sets
            // up when no cached source-site file exists yet.
            GameManager.getInstance();
        }

        if (this != null) {
            // The source-site list is requested on every onCreate, and SourceSiteCallback handles
            // the parsed result.
            StartupHelper.request(this, AppAccount.getSourceSiteUrl(), new SourceSiteCallback(this), new SourceSiteParser());
        }
        // Created after the request is sent, so the grid can show its data before the source sites
        // arrive.
        adapter = new SiteAdapter(this, this);
        gridView.setOnItemClickListener(itemClickListener);
        gridView.setOnItemLongClickListener(itemLongClickListener);
        gridView.setAdapter(adapter);
        // 右上角的更多
        TextView rightMore = (TextView) findViewById(R.id.right_more);
        rightMore.setOnClickListener(this);
        overlayView = findViewById(R.id.overlay);
        backButton = findViewById(R.id.back);
        titleText = (TextView) findViewById(R.id.title);
        editButton = findViewById(R.id.mt_site_collect_edit);
        View titleHolder = findViewById(R.id.right_title_holder);
        titleHolder.setBackgroundResource(R.drawable.mt_site_header_right_bg);

        editButton.setVisibility(View.VISIBLE);
        titleText.setText(getString(R.string.site_res_title_append));
        // 编辑状态点击事件
        editButton.setOnClickListener(clickListener);
        // back press events
        backButton.setOnClickListener(this);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * In edit mode back only leaves edit mode and consumes the key; otherwise the activity
     * finishes and the key still goes to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 关闭编辑状态动画
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (editing) {
                showNormal();
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * The adapter is refreshed on every resume, including the return from the browser screen,
     * where addSite may have stored a new bookmark.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        adapter.refresh();
    }
}
