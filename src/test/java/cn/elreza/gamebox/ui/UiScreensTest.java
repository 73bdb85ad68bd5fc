/*
 * Opens single screens from the ui package, plus the tip, under Robolectric, each started by
 * intent through the Screens helper. Each test then drives clicks, typed text and WebView shadows,
 * and checks the views, the intents the screen started and the data it stored. Work a screen posts
 * to the main looper runs only where a test idles the looper, so each check of that work follows
 * an idle. Some tests set static or singleton state, such as the login account, the site database
 * and GameManager, before or while they drive the screens.
 */
package cn.elreza.gamebox.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.elreza.gamebox.Host;
import cn.elreza.gamebox.R;
import cn.elreza.gamebox.Screens;
import cn.elreza.gamebox.app.sites.SiteDatabase;
import cn.elreza.gamebox.data.PackageInfo2;
import cn.elreza.gamebox.login.ActivityOptLogin;
import cn.elreza.gamebox.login.core.LoginManager;
import cn.elreza.gamebox.tips.ActivityTips;
import cn.elreza.gamebox.tips.Tip;
import cn.elreza.gamebox.tips.TipList;
import cn.elreza.gamebox.ui.hp.GameViewNew;
import cn.elreza.gamebox.ui.site.ActivityBookMark;
import cn.elreza.gamebox.ui.site.SiteBridge;
import cn.elreza.gamebox.wnpfight.annovation.model.AnnovationItem;
import cn.elreza.gamebox.wnpfight.data.event.EventCenter;
import cn.elreza.ko.gm.GameManager;
import cn.elreza.ko.gm.download.core.DownloadEngine;
import cn.elreza.ko.gm.model.GameInfo;
import cn.elreza.ko.util.AppPathUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The screens that stand only in ui/ and the tip: each opens, started by intent as Android would. */
@RunWith(RobolectricTestRunner.class)
public class UiScreensTest {

    /**
     * Builds an intent with no extras for the given screen and starts it; tests that need extras
     * build their own intent.
     */
    static Activity start(Class<? extends Activity> screen) {
        return Screens.start(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    @Test
    public void settingShowsTheAccountOpensLoginAndSignsOut() {
        // The account fields are static, so they are set before the screen is created for its
        // first layout to read them; the nickname, not the user name, is the one the account line
        // must show.
        LoginManager.account.userName = "player";
        LoginManager.account.user.nickname = "Nick";
        ActivitySetting setting = (ActivitySetting) start(ActivitySetting.class);
        assertEquals("Nick", ((TextView) setting.findViewById(R.id.tvAccount)).getText().toString());

        setting.findViewById(R.id.sLvFile).performClick();
        assertEquals(View.GONE, setting.findViewById(R.id.llAccountInfo).getVisibility());

        setting.findViewById(R.id.loginButton).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so a second call
        // would return the next one or null.
        Intent login = shadowOf(setting).getNextStartedActivity();
        assertEquals(ActivityOptLogin.class.getName(), login.getComponent().getClassName());
        // The default of 0 makes a missing entertype extra fail the check, since 1 is expected.
        assertEquals(1, login.getIntExtra("entertype", 0));
    }

    @Test
    public void aboutShowsItsVersionLinksToHelpAndStatementCloses() {
        Activity about = start(ActivityAbout.class);
        assertEquals("GameBox version 1.0", ((TextView) about.findViewById(R.id.aLabelVersion)).getText().toString());
        about.findViewById(R.id.aLabelMostUse).performClick();
        // Screens.follow starts the intent the about screen just fired, so the help screen can be
        // inspected.
        Activity help = Screens.follow(about);
        assertTrue(help instanceof ActivityHelp);
        assertEquals(View.GONE, help.findViewById(R.id.helpGuide).getVisibility()); // it opens nothing here

        // the Close text below and both CLOSE buttons above close it
        for (int close : new int[] {R.id.close, R.id.bt_statement_close, R.id.bt_statement_exit}) {
            // A fresh statement screen is opened for each button, since each click finishes the
            // screen it is on.
            Activity statement = start(ActivityStatement.class);
            statement.findViewById(close).performClick();
            assertTrue(statement.isFinishing());
        }
    }

    @Test
    public void bulletinListsThePostedBulletins() {
        ActivityBulletin bulletin = (ActivityBulletin) start(ActivityBulletin.class);
        // a tap on the waiting spinner asks again: its wait closes on the answer, none included
        bulletin.findViewById(R.id.empty_progressbar).performClick();
        // The tap's posted work runs only once the main looper idles, and after that the waiting
        // dialog must be closed.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(bulletin.dialog.isShowing());
        AnnovationItem item = new AnnovationItem();
        item.title = "Cup";
        item.content = "Sunday";
        // The list is posted through EventCenter under id 3, and the looper is idled again so that
        // any delivery posted to the main thread has run before the rows are counted.
        EventCenter.post(3, Collections.singletonList(item));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView list = (ListView) bulletin.findViewById(R.id.lvBulletin);
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void eventsPageLoadsForThisVersion() {
        ActivityMyActivity events = (ActivityMyActivity) start(ActivityMyActivity.class);
        // Only the prefix is fixed by the test, whatever version value follows it.
        String url = shadowOf(events.webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://gamesite.example/activity.html?version="));
    }

    @Test
    public void tipShowsItsTextAndCloses() {
        Tip tip = new Tip();
        tip.id = "7";
        tip.type = "1";
        tip.text = "Welcome";
        TipList tips = new TipList();
        tips.tips.add(tip);
        Activity screen = Screens.start(new Intent(RuntimeEnvironment.getApplication(), ActivityTips.class).putExtra("datasrc", tips));
        assertEquals("Welcome", ((TextView) screen.findViewById(R.id.tipTxtContent)).getText().toString());
        // A tip with only text is expected to show that text and hide the image view.
        assertEquals(View.GONE, screen.findViewById(R.id.tipImgContent).getVisibility());
        screen.findViewById(R.id.tipClose).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void bookmarkFormSavesTheSiteAndEditsItsName() {
        Activity form = start(ActivityBookMark.class);
        ((EditText) form.findViewById(R.id.bookmark_sitename)).setText("Roms");
        ((EditText) form.findViewById(R.id.bookmark_siteurl)).setText("www.romsite.example/");
        // The address is typed without a scheme, and the saved site is looked up with the http
        // scheme added in front, so saving must add it.
        form.findViewById(R.id.bookmark_save).performClick();
        assertTrue(form.isFinishing());
        assertTrue(new SiteDatabase(form).hasSite("http://www.romsite.example/"));

        // the edited name replaces the bookmark of its address
        Activity edit = Screens.start(new Intent(RuntimeEnvironment.getApplication(), ActivityBookMark.class)
                .putExtra("editname", "Roms").putExtra("realname", "http://www.romsite.example/"));
        ((EditText) edit.findViewById(R.id.bookmark_sitename)).setText("Rom Site");
        // Opened with editname and realname, the form edits the bookmark of that address; exactly
        // one entry for the address, holding the new name, must remain, so the old name is
        // replaced rather than kept beside it.
        edit.findViewById(R.id.bookmark_save).performClick();
        assertTrue(edit.isFinishing());
        List<String> names = new ArrayList<>();
        for (Object site : new SiteDatabase(edit).getSavedSites()) {
            if ("http://www.romsite.example/".equals(((PackageInfo2) site).realSite)) {
                names.add(((PackageInfo2) site).editSite);
            }
        }
        assertEquals(List.of("Rom Site"), names);
    }

    /**
     * A game the page offers (its bridge's down), and a file link the WebView downloads, each download through
     * ko.gm's engine, whose 1500 ms poll waits on the clock.
     */
    @Test
    public void homeSearchSearchesKeywordsAndDownloadsAPickedGameAndALink() throws Exception {
        Host.prepare();
        Activity search = start(ActivityHpRecSreach.class);
        android.webkit.WebView web = (android.webkit.WebView) search.findViewById(R.id.webView);
        assertEquals("http://www.romsite.example/", shadowOf(web).getLastLoadedUrl());
        // words are searched, a phrase holding a dotted word too; an address with a path opens as a site
        for (String[] typed : new String[][] {{"kof", "http://www.romsite.example/emugame/search?kw=kof"},
                {"play kof.97", "http://www.romsite.example/emugame/search?kw=play kof.97"},
                {"www.romsite.example/roms/", "http://www.romsite.example/roms/"}}) {
            ((EditText) search.findViewById(R.id.search_text)).setText(typed[0]);
            // Each pair holds the typed text and the URL the button must load: a word, or a phrase
            // containing a dotted word, goes to the search path as kw, while text with a host and
            // a path loads as that address.
            search.findViewById(R.id.keyword_search).performClick();
            assertEquals(typed[1], shadowOf(web).getLastLoadedUrl());
        }

        // The bridge's down is called only after the engine reports that it is running.
        Host.waitFor("ko.gm's engine", () -> DownloadEngine.getInstance().isRunning());
        ((SiteBridge) shadowOf(web).getJavascriptInterface("game")).down(77, "http://www.romsite.example/roms/ninja.nes",
                "ninja.nes", "application/octet-stream", 2, "ninja.nes", "", 0.02);
        Host.waitFor("the game stored", () -> {
            // Each check advances the looper clock by 1500 ms, one engine poll, and the wait ends
            // once game 77 exists in state 4.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            GameInfo game = GameManager.getInstance().getGame(77);
            return game != null && game.getState() == 4;
        });
        // Both downloads must leave a 24592-byte file in the game folder.
        assertEquals(24592, new File(AppPathUtils.getGameDir(), "ninja.nes").length());

        // Two identical onDownloadStart calls act as a double tap, and the count below must still
        // be one record.
        for (int tap = 0; tap < 2; tap++) { // a second tap while it downloads stores no second record
            shadowOf(web).getDownloadListener().onDownloadStart("http://www.romsite.example/roms/star.nes", "", "",
                    "application/octet-stream", 24592);
        }
        Host.waitFor("the link's game stored", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            GameInfo game = GameManager.getInstance().findGame("star.nes");
            return game != null && game.getState() == 4;
        });
        // The link comes with no id from the page, so its stored record must get a positive id of
        // its own.
        assertTrue(GameManager.getInstance().findGame("star.nes").getGameId() > 0);
        assertEquals(1, ((List<GameInfo>) GameManager.getInstance().getGamesByStatus(null)).stream()
                .filter(game -> "star.nes".equals(game.getFileName())).count());
        assertEquals(24592, new File(AppPathUtils.getGameDir(), "star.nes").length());
        // A game file is no package: no installer opens for it.
        for (Intent started; (started = shadowOf(search.getApplication()).getNextStartedActivity()) != null; ) {
            // Every activity the application started must have no MIME type, so no installer was
            // opened for the files.
            assertEquals(null, started.getType());
        }
    }

    /** The search's results, the device turned: the screen, made anew, shows them still, not the site's first page. */
    @Test
    public void turnedHomeSearchKeepsTheResults() {
        Activity search = start(ActivityHpRecSreach.class);
        android.webkit.WebView web = (android.webkit.WebView) search.findViewById(R.id.webView);
        // Each loaded page is pushed into the shadow WebView's history by hand, and getUrl on the
        // turned screen reads that history.
        shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl()); // each page loads
        ((EditText) search.findViewById(R.id.search_text)).setText("kof");
        search.findViewById(R.id.keyword_search).performClick();
        shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
        RuntimeEnvironment.setQualifiers("+land");
        // The +land qualifier makes the configuration change a rotation, after which the new
        // screen must show the search result and not the first page.
        Activity turned = Screens.controller(search).configurationChange().visible().get();
        assertEquals("http://www.romsite.example/emugame/search?kw=kof",
                ((android.webkit.WebView) turned.findViewById(R.id.webView)).getUrl());
    }

    /** The home page tile scales its 278x382 design box to fit and centres it on the spare axis. */
    @Test
    public void gameTileScalesItsSlots() {
        GameViewNew tile = new GameViewNew(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 9; i++) {
            // Nine plain children are added so the tile has every slot filled before it is
            // measured.
            tile.addView(new View(RuntimeEnvironment.getApplication()));
        }
        // Worked numbers: 556 over the design width of 278 gives a scale of 2, while 1000 over 382
        // would give about 2.6, so the smaller scale of 2 applies. The box becomes 556 by 764,
        // which leaves 236 spare in height, and half of that, 118, goes above it.
        tile.measure(View.MeasureSpec.makeMeasureSpec(556, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        tile.layout(0, 0, 556, 1000);
        ViewGroup.LayoutParams slot1 = tile.getChildAt(1).getLayoutParams();
        // At a scale of 2, a slot of 376 by 352 matches a design slot of 188 by 176.
        assertEquals(352, slot1.height);
        assertEquals(376, slot1.width);
        // Child 0's top is the 118 centring offset plus its own offset of 20 inside the scaled
        // box.
        assertEquals(118 + 20, tile.getChildAt(0).getTop());
    }
}
