package cn.elreza.gamebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elreza.gamebox.app.ActivityBrower;
import cn.elreza.gamebox.app.site.ActivityBookMark;
import cn.elreza.gamebox.app.site.ActivityGameWebRes;
import cn.elreza.gamebox.app.site.ActivitySiteManager;
import cn.elreza.gamebox.app.site.KeywordsFlow;
import cn.elreza.gamebox.app.site.SiteCollectionFragment;
import cn.elreza.gamebox.app.sites.SiteDatabase;
import cn.elreza.gamebox.data.PackageInfo2;
import cn.elreza.gamebox.data.cache.AppListLoader;
import cn.elreza.gamebox.data.cache.LoadCallback;
import cn.elreza.gamebox.data.cache.ServerUrls;
import cn.elreza.gamebox.parser.KeywordXmlHandler;
import cn.elreza.lib.de.TaskInfo;
import cn.elreza.lib.util.Utils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubserver.StubServer;

/**
 * The game sites tab and its browsers, from the start. Robolectric's WebView loads no page: the
 * tests read the address each load asks for, and play the page's part (a link followed, a page
 * finished, a download started, a bridge call) through the client, listener and bridge object the
 * screen gave the WebView.
 */
@RunWith(RobolectricTestRunner.class)
public class SitesTest {

    private ActivityMain main;
    private ActivitySiteManager sites;

    @Before
    public void setUp() throws Exception {
        Host.prepare();
        // a new process has no sites loaded: a late load would refresh the grid under a tap
        ReflectionHelpers.setStaticField(SiteCollectionFragment.class, "siteGroup", null);
        main = Screens.startFromSplash();
        sites = (ActivitySiteManager) Screens.openTab(main, ActivitySiteManager.class);
        Host.waitFor("sites served", () -> titles().contains("ROM Site"));
    }

    /** The tab's two lists, asked for at once many times from their two hosts (one address), each reach their own host. */
    @Test
    public void listsAskedAtOnceFromTwoHostsEachReachTheirHost() throws Exception {
        int[] answered = new int[1];
        LoadCallback count = new LoadCallback() {
            @Override
            public void onSuccess(Object data) {
                answered[0]++;
            }

            @Override
            public void onFailure() {
            }
        };
        for (int i = 0; i < 30; i++) {
            AppListLoader.requestParsed(sites, ServerUrls.getHotSearchUrl(), count, new KeywordXmlHandler());
            AppListLoader.requestParsed(sites, ServerUrls.getRecommendUrl(), count, new KeywordXmlHandler());
        }
        Host.waitFor("60 answers", () -> answered[0] == 60);
    }

    /**
     * With the server out of reach and no copy of the sites kept, the tab says they failed to load; the built-in
     * sites loaded before still show, and still have no Delete in edit mode.
     */
    @Test
    public void sitesOutOfReachSayTheyFailed() throws Exception {
        // the start's list is kept once it comes (a write after the delete below would be found)
        Host.waitFor("the list kept", () -> new File("sdcard/VSGameBox/cache/get_source_site.bin").length() > 0);
        StubServer.stop();
        Utils.deleteDir(new File("sdcard/VSGameBox/cache"));
        sites = Robolectric.buildActivity(ActivitySiteManager.class, sites.getIntent()).setup().get();
        Host.waitFor("the failure told", () -> ShadowToast.showedToast("Soory,加载数据失败！"));
        click(sites.findViewById(R.id.menu));
        assertEquals("ROM Site", titles().get(0));
        assertFalse(cell(0, R.id.site_collection_item_cancel_btn).isShown());
    }

    /**
     * The device turned twice while the tab's lists are asked of a server out of reach: the lists of the tab that
     * the second turn closed fail after it, and the tab shown says its lists failed (it crashed).
     */
    @Test
    public void listsOutOfReachFailingAfterATurnAreToldByTheTabShown() throws Exception {
        AtomicBoolean outOfReach = new AtomicBoolean(true);
        CountDownLatch turned = new CountDownLatch(1);
        AtomicInteger asked = new AtomicInteger();
        AtomicInteger answered = new AtomicInteger();
        // out of reach, the lists fail once the turns are done; after this test they are served
        StubServer.Handler lists = (exchange, host) -> {
            if (!outOfReach.get()) {
                StubServer.sendFile(exchange, new File(StubServer.DATA, host + exchange.getRequestURI().getPath()));
                return;
            }
            asked.incrementAndGet();
            try {
                turned.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.sendResponseHeaders(503, -1);
            answered.incrementAndGet();
        };
        StubServer.handle("dynamic.portal.example", "/recommend.xml", lists);
        StubServer.handle("static.portal.example", "/emgame/scf_hotsearch.xml", lists);
        try {
            Utils.deleteDir(new File("sdcard/VSGameBox/cache"));
            RuntimeEnvironment.setQualifiers("+land");
            Activity first = Screens.controller(main).configurationChange().visible().get();
            RuntimeEnvironment.setQualifiers("+port");
            Screens.controller(first).configurationChange().visible();
            turned.countDown();
            Host.waitFor("the failures told", () -> ShadowToast.showedToast("Soory,加载数据失败！")
                    && ShadowToast.showedToast("请确认一下网络") && answered.get() == asked.get());
            long end = System.currentTimeMillis() + 1000;
            Host.waitFor("the closed tab's failures", () -> System.currentTimeMillis() > end);
        } finally {
            outOfReach.set(false);
        }
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    private GridView grid() {
        return (GridView) sites.findViewById(R.id.site_gridview);
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        try {
            for (int i = 0; ; i++) {
                titles.add(((PackageInfo2) grid().getAdapter().getItem(i)).editSite);
            }
        } catch (IndexOutOfBoundsException end) {
            return titles;
        }
    }

    private List<String> saved() {
        List<String> urls = new ArrayList<>();
        for (Object site : new SiteDatabase(sites).getSavedSites()) {
            urls.add(((PackageInfo2) site).realSite);
        }
        return urls;
    }

    private void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void save(Activity bookmark, String name, String url) {
        ((EditText) bookmark.findViewById(R.id.book_input_url_name)).setText(name);
        ((EditText) bookmark.findViewById(R.id.book_input_url)).setText(url);
        click(bookmark.findViewById(R.id.book_save_mark));
    }

    /** Shows the sites again, as when the screen it started closes or the tab is chosen again. */
    private void back() {
        Screens.controller(main).pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View cell(int position, int id) {
        grid().measure(480, 800);
        grid().layout(0, 0, 480, 800);
        return grid().getChildAt(position).findViewById(id);
    }

    /** The page the WebView shows finishes loading: its client hears of it. */
    private static void finished(WebView web) {
        shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
    }

    /** The page the WebView was asked for loads: it joins the history, and it finishes. */
    private static void loaded(WebView web) {
        shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
        finished(web);
    }

    /** The colours of an image view's art: one for a plain shape, more where it carries a word. */
    private static int colours(View image) {
        Bitmap art = ((BitmapDrawable) ((ImageView) image).getDrawable().getCurrent()).getBitmap();
        Set<Integer> colours = new HashSet<>();
        for (int x = 0; x < art.getWidth(); x++) {
            for (int y = 0; y < art.getHeight(); y++) {
                colours.add(art.getPixel(x, y));
            }
        }
        return colours.size();
    }

    /** Taps a cell of the grid on its title, as a finger does. */
    private void tap(int position) {
        View title = cell(position, R.id.site_collection_item_title);
        View cell = grid().getChildAt(position);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            grid().dispatchTouchEvent(MotionEvent.obtain(now, now, action, cell.getLeft() + title.getLeft() + 5, cell.getTop() + title.getTop() + 5, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the grid shows the press, then answers
        }
    }

    private ActivityGameWebRes openSite(int position) {
        tap(position);
        return (ActivityGameWebRes) Screens.follow(sites);
    }

    @Test
    public void siteGridShowsServedSitesAndBookmarks() throws Exception {
        assertEquals(List.of("ROM Site", "Game Portal", "百度"), titles());
        // a tab has no Back, which nothing would answer; the last cell's art says that it adds a site
        assertFalse(sites.findViewById(R.id.leftButton).isShown());
        assertTrue(colours(cell(3, R.id.site_collection_item_icon)) > 1);
    }

    /** Words typed in the tab's search bar are searched from the keyboard's action key, as from its Search button. */
    @Test
    public void searchBarSearchesFromTheKeyboard() {
        EditText words = (EditText) sites.findViewById(R.id.search_text);
        words.setText("ninja");
        EditorInfo keyboard = new EditorInfo();
        words.onCreateInputConnection(keyboard).performEditorAction(keyboard.imeOptions & EditorInfo.IME_MASK_ACTION);
        shadowOf(Looper.getMainLooper()).idle();
        Activity browser = Screens.follow(sites);
        assertEquals("http://www.romsite.example/emugame/search?kw=ninja",
                shadowOf((WebView) browser.findViewById(R.id.common_webview)).getLastLoadedUrl());
    }

    @Test
    public void bookmarksAreAddedEditedAndDeleted() throws Exception {
        tap(titles().size());
        Activity add = Screens.follow(sites);
        assertTrue(add instanceof ActivityBookMark);
        save(add, "Retro", "");
        assertEquals("只支持收藏网站域名,请检查", ShadowToast.getTextOfLatestToast());
        save(add, "Retro", "www.retro!.example");
        assertEquals("输入的网址有非法字符,请检查", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        save(add, "Retro", "www.retro.example");
        assertTrue(add.isFinishing());
        assertTrue(saved().contains("http://www.retro.example"));

        back();
        assertEquals("Retro", titles().get(3));
        click(sites.findViewById(R.id.menu));
        click(cell(3, R.id.site_collection_item_link_btn));
        Activity edit = Screens.follow(sites);
        assertEquals("Retro", ((TextView) edit.findViewById(R.id.book_input_url_name)).getText().toString());
        save(edit, "Retro Games", "www.retrogames.example");
        assertTrue(edit.isFinishing());
        assertFalse(saved().contains("http://www.retro.example"));
        assertTrue(saved().contains("http://www.retrogames.example"));

        back();
        assertEquals("Retro Games", titles().get(3));
        click(cell(3, R.id.site_collection_item_cancel_btn));
        Dialog confirm = ShadowDialog.getLatestDialog();
        click(confirm.findViewById(R.id.dialogPositiveButton));
        assertFalse(saved().contains("http://www.retrogames.example"));
        assertEquals(List.of("ROM Site", "Game Portal", "百度"), titles());
    }

    /** At a new start with the server out of reach, the tab shows the sites kept from the last start and the bookmarks. */
    @Test
    public void sitesAndBookmarksAreKeptAtANewStart() throws Exception {
        tap(titles().size());
        save(Screens.follow(sites), "Retro", "www.retro.example");
        StubServer.stop();
        Host.restart(main);
        ReflectionHelpers.setStaticField(SiteCollectionFragment.class, "siteGroup", null);
        main = Screens.startFromSplash();
        sites = (ActivitySiteManager) Screens.openTab(main, ActivitySiteManager.class);
        Host.waitFor("sites kept", () -> titles().equals(List.of("ROM Site", "Game Portal", "百度", "Retro")));
    }

    @Test
    public void siteOpensInBrowserWithNavigation() throws Exception {
        ActivityGameWebRes browser = openSite(0);
        WebView web = (WebView) browser.findViewById(R.id.common_webview);
        ShadowWebView shadow = shadowOf(web);
        assertEquals("http://www.romsite.example/", shadow.getLastLoadedUrl());
        loaded(web);
        View back = browser.findViewById(R.id.webmanager_previous);
        assertFalse(back.isEnabled());
        // each control's art carries its word, and Back's art tells its disabled state apart
        for (int id : new int[] {R.id.webmanager_close, R.id.webmanager_favorite, R.id.webmanager_forward, R.id.webmanager_previous, R.id.webmanager_refresh}) {
            assertTrue(colours(browser.findViewById(id)) > 1);
        }
        Drawable disabled = ((ImageView) back).getDrawable().getCurrent();

        // a link on the page
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://www.romsite.example/roms/"));
        assertEquals("http://www.romsite.example/roms/", shadow.getLastLoadedUrl());
        loaded(web);
        assertTrue(back.isEnabled());
        assertNotSame(disabled, ((ImageView) back).getDrawable().getCurrent());
        click(back);
        assertEquals(1, shadow.getGoBackInvocations());
        finished(web);
        assertTrue(browser.findViewById(R.id.webmanager_forward).isEnabled());
        click(browser.findViewById(R.id.webmanager_forward));
        assertEquals(1, shadow.getGoForwardInvocations());
        click(browser.findViewById(R.id.webmanager_refresh));
        assertEquals(1, shadow.getReloadInvocations());

        click(browser.findViewById(R.id.webmanager_favorite));
        assertEquals("已收藏过此站点", ShadowToast.getTextOfLatestToast());
        assertFalse(saved().contains("http://www.romsite.example/"));
        shadow.pushEntryToHistory("http://www.other.example/page");
        click(browser.findViewById(R.id.webmanager_favorite));
        assertEquals("站点收藏成功", ShadowToast.getTextOfLatestToast());
        assertTrue(saved().contains("http://www.other.example/page"));

        click(browser.findViewById(R.id.webmanager_close));
        assertTrue(browser.isFinishing());
    }

    /** A site's page reached by a link, the device turned: the browser, made anew, shows that page, and Back steps to the site. */
    @Test
    public void turnedBrowserKeepsThePageReached() throws Exception {
        ActivityGameWebRes browser = openSite(0);
        WebView web = (WebView) browser.findViewById(R.id.common_webview);
        loaded(web);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.romsite.example/roms/");
        loaded(web);
        RuntimeEnvironment.setQualifiers("+land");
        Activity turned = Screens.controller(browser).configurationChange().visible().get();
        WebView shown = (WebView) turned.findViewById(R.id.common_webview);
        finished(shown);
        assertEquals("http://www.romsite.example/roms/", shown.getUrl());
        click(turned.findViewById(R.id.webmanager_previous));
        assertEquals(1, shadowOf(shown).getGoBackInvocations());
    }

    @Test
    public void keywordCloudRefreshesAndKeywordRunsSearch() throws Exception {
        ((ViewPager) sites.findViewById(R.id.favorite_title_panel)).setCurrentItem(1);
        KeywordsFlow cloud = (KeywordsFlow) sites.findViewById(R.id.main_keywordsflow);
        Host.waitFor("keywords", () -> cloud.getChildCount() == 8);
        assertEquals("shooter", ((TextView) cloud.getChildAt(0)).getText().toString());
        View first = cloud.getChildAt(1);
        back();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(8, cloud.getChildCount());
        assertNotSame(first, cloud.getChildAt(1));

        TextView keyword = (TextView) cloud.getChildAt(0);
        click(keyword);
        ActivityGameWebRes browser = (ActivityGameWebRes) Screens.follow(sites);
        assertEquals("http://www.romsite.example/emugame/search?kw=shooter",
                shadowOf((WebView) browser.findViewById(R.id.common_webview)).getLastLoadedUrl());
    }

    @Test
    public void romLinkAndBridgeCallEachDownload() throws Exception {
        ActivityGameWebRes browser = openSite(0);
        ShadowWebView web = shadowOf((WebView) browser.findViewById(R.id.common_webview));
        DownloadHelper helper = DownloadHelper.getInstance(browser);
        Host.waitFor("service bound", () -> helper.serviceBound);
        Thread.sleep(200);

        DownloadListener link = web.getDownloadListener();
        link.onDownloadStart("http://www.romsite.example/roms/star.nes", "", "", "application/octet-stream", 24592);
        // a zipped NES game from the site
        File zip = File.createTempFile("nes", ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("comet.nes"));
        }
        StubServer.handle("www.romsite.example", "/roms/comet.zip", (exchange, host) -> StubServer.sendContent(exchange, zip));
        link.onDownloadStart("http://www.romsite.example/roms/comet.zip", "", "", "application/zip", zip.length());
        Object bridge = web.getJavascriptInterface("game");
        Method down = bridge.getClass().getMethod("down", int.class, String.class, String.class, String.class,
                int.class, String.class, String.class, double.class);
        assertNotNull(down.getAnnotation(JavascriptInterface.class));
        down.setAccessible(true); // as the WebView's bridge reaches it
        down.invoke(bridge, 31, "http://www.romsite.example/roms/ninja.nes", "ninja.nes", "application/octet-stream",
                2, "Ninja", "http://www.romsite.example/ninja.png", 0.02);

        for (String name : new String[] {"star.nes", "ninja.nes"}) {
            Host.waitFor(name + " downloaded", () -> {
                TaskInfo task = helper.findTask(name);
                return task != null && task.mTaskState == 3;
            });
            File rom = new File(Environment.getExternalStorageDirectory(), "VSGameBox/roms/" + name);
            assertTrue(java.util.Arrays.equals(Files.readAllBytes(new File(StubServer.DATA, "www.romsite.example/roms/" + name).toPath()),
                    Files.readAllBytes(rom.toPath())));
        }
        assertEquals("Ninja", ((cn.elreza.gamebox.data.GameTaskInfo) helper.findTask("ninja.nes").extra).mGameName);
        // the link's NES game is played by the NES emulator, as its file type says, and so is the zip that holds one
        assertEquals(cn.elreza.gamebox.data.GameTaskInfo.SMU_NES, ((cn.elreza.gamebox.data.GameTaskInfo) helper.findTask("star.nes").extra).mGameSmuType);
        Host.waitFor("comet.zip downloaded", () -> helper.findTask("comet.zip") != null && helper.findTask("comet.zip").mTaskState == 3);
        assertEquals(cn.elreza.gamebox.data.GameTaskInfo.SMU_NES, ((cn.elreza.gamebox.data.GameTaskInfo) helper.findTask("comet.zip").extra).mGameSmuType);
    }

    /** On a device whose decimal mark is a comma, the page's bridge call still downloads the game. */
    @Test
    public void bridgeCallDownloadsWhereTheDecimalMarkIsAComma() throws Exception {
        ActivityGameWebRes browser = openSite(0);
        Object bridge = shadowOf((WebView) browser.findViewById(R.id.common_webview)).getJavascriptInterface("game");
        DownloadHelper helper = DownloadHelper.getInstance(browser);
        Host.waitFor("service bound", () -> helper.serviceBound);
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            Method down = bridge.getClass().getMethod("down", int.class, String.class, String.class, String.class,
                    int.class, String.class, String.class, double.class);
            down.setAccessible(true); // as the WebView's bridge reaches it
            down.invoke(bridge, 31, "http://www.romsite.example/roms/ninja.nes", "ninja.nes", "application/octet-stream",
                    2, "Ninja", "http://www.romsite.example/ninja.png", 0.02);
            Host.waitFor("ninja.nes downloaded", () -> helper.findTask("ninja.nes") != null && helper.findTask("ninja.nes").mTaskState == 3);
            assertEquals(24592, new File(Environment.getExternalStorageDirectory(), "VSGameBox/roms/ninja.nes").length());
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void plainBrowserOpensUrlAndNavigates() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityBrower.class);
        intent.putExtra("url", "http://www.portal.example/news");
        Activity browser = Screens.start(intent);
        WebView web = (WebView) browser.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(web);
        assertEquals("http://www.portal.example/news", shadow.getLastLoadedUrl());
        loaded(web);

        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://www.portal.example/news/1"));
        assertEquals("http://www.portal.example/news/1", shadow.getLastLoadedUrl());
        loaded(web);
        assertTrue(browser.findViewById(R.id.back).isEnabled());
        click(browser.findViewById(R.id.back));
        assertEquals(1, shadow.getGoBackInvocations());
        click(browser.findViewById(R.id.forward));
        assertEquals(1, shadow.getGoForwardInvocations());
        click(browser.findViewById(R.id.refresh));
        assertEquals(1, shadow.getReloadInvocations());
        // the header's close button steps back while there is history, then closes
        click(browser.findViewById(R.id.head_contentLayout));
        assertEquals(2, shadow.getGoBackInvocations());
        assertFalse(browser.isFinishing());
        click(browser.findViewById(R.id.head_contentLayout));
        assertTrue(browser.isFinishing());
    }
}
