/*
 * Robolectric tests that drive the store screens against a stub server: each test starts from the
 * splash through Screens, reaches a store tab, and polls with Host.waitFor because lists, likes
 * and searches load asynchronously. They check the game lists shown, the intents started, view
 * texts, toasts, and the like counts the stub Store records. setUp prepares the host and starts a
 * fresh main screen before every test, and stopServer stops the server once after the class. One
 * test wraps the ranking handler to hold some answers back and puts the previous handler back in a
 * finally block.
 */
package cn.elreza.gamebox.app.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import cn.elreza.gamebox.ActivityMain;
import cn.elreza.gamebox.Host;
import cn.elreza.gamebox.R;
import cn.elreza.gamebox.Screens;
import cn.elreza.gamebox.data.GameSummary;
import cn.elreza.lib.util.Prefs;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.Store;
import stubserver.StubServer;

/** The store's jobs, from the start: the two store tabs of the main screen and what they open. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    /**
     * Replaced in setUp before each test, so no test reuses another's screen.
     */
    private ActivityMain main;

    @Before
    public void setUp() throws Exception {
        // Runs before startFromSplash so that the main screen starts from prepared host state.
        Host.prepare();
        main = Screens.startFromSplash();
    }

    /**
     * Runs once after all tests of the class, so the stub server stays up between tests.
     */
    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /**
     * Keeps list order, so an assertEquals on the result checks both the names and their order; an
     * empty input gives an empty list.
     */
    private static List<String> names(List<GameSummary> games) {
        List<String> names = new ArrayList<>();
        for (GameSummary game : games) {
            names.add(game.gameName);
        }
        return names;
    }

    /**
     * Fails with a ClassCastException if the id's view is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void storeHomeShowsRecommendedGamesAndOpensOne() throws Exception {
        ActivityStoreHome home = (ActivityStoreHome) Screens.currentTab(main);
        // The recommended fragment sits in the store home container; its root's first child is the
        // clickable game list.
        GameListHomeFragment recommended = (GameListHomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.store_home_container);
        // Waits because the fragment fills games only after the server answers.
        Host.waitFor("recommended games", () -> recommended.games.size() == 4);
        assertEquals(List.of("星际战机", "拳击少年", "森林冒险", "勇者传说"), names(recommended.games));
        AdapterView<?> list = (AdapterView<?>) ((ViewGroup) recommended.getView()).getChildAt(0);
        Host.waitFor("emulator shortcuts", () -> home.findViewById(R.id.game_bottom_recommend_panel).getVisibility() == View.VISIBLE);

        // Position 1 is the second recommended game, so the started intent carries id "2" and the
        // name 拳击少年.
        list.performItemClick(null, 1, 1);
        // Reads the intent the click recorded; Robolectric does not launch that activity.
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityGameDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("id"));
        assertEquals("拳击少年", detail.getStringExtra("name"));
    }

    @Test
    public void categoryTabOpensListsByTypeAndSetsLikedOnce() throws Exception {
        ActivityGameCategory category = (ActivityGameCategory) Screens.openTab(main, ActivityGameCategory.class);
        // Waits for both lists, which fill separately: six categories and two game sets.
        Host.waitFor("categories and sets", () -> category.categoryList.size() == 6 && category.appList.size() == 2);
        // each category tells how many of the store's games are of its type
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            // A null convertView makes the adapter build a fresh IconTextView for each position,
            // whose text holds the name and count.
            shown.add(((IconTextView) category.categoryAdapter.getView(i, null, null)).text.getText().toString());
        }
        assertEquals(List.of("动作(2)", "射击(2)", "格斗(2)", "休闲(2)", "角色(1)", "其他(1)"), shown);

        ((AdapterView<?>) category.findViewById(R.id.categroy_list)).performItemClick(null, 0, 0);
        // Opens the activity that the category click started, the list of that type.
        ActivityTabPager byType = (ActivityTabPager) Screens.follow(category);
        assertEquals("Action", byType.titleBar.titleView.getText().toString());
        Host.waitFor("action games", () -> byType.pages[0].games.size() == 2);
        assertEquals(List.of("忍者突击", "森林冒险"), names(byType.pages[0].games));

        ((AdapterView<?>) category.findViewById(R.id.app_list)).performItemClick(null, 0, 0);
        Intent setIntent = shadowOf(category).getNextStartedActivity();
        // The set's intent is kept so the same set can be opened a second time below.
        ActivityGameSet set = (ActivityGameSet) Screens.start(setIntent);
        Host.waitFor("set description", () -> text(set, R.id.game_sets_info_content).equals("街机厅里的经典游戏。"));
        Host.waitFor("set games", () -> set.gameSet.games.size() == 3);
        assertEquals("0", text(set, R.id.classic_good_number_btn));

        // The count changes to 1 at once, while the stored flag and the server's like count follow
        // asynchronously.
        set.findViewById(R.id.classic_good_number_btn).performClick();
        assertEquals("1", text(set, R.id.classic_good_number_btn));
        // The flag under praise_1 is what stops a second like for set 1.
        Host.waitFor("like stored", () -> Prefs.getBoolean2(set, "praise_1", false));
        assertEquals(1, Store.likes(1));

        // A new page for the same set reads the stored flag, so its click below only shows the
        // toast.
        ActivityGameSet again = (ActivityGameSet) Screens.start(setIntent);
        Host.waitFor("like count", () -> text(again, R.id.classic_good_number_btn).equals("1"));
        again.findViewById(R.id.classic_good_number_btn).performClick();
        assertEquals("您赞了这个游戏合集！", ShadowToast.getTextOfLatestToast());
        // Gives any stray like request time to reach the server before checking that the count is
        // still 1.
        Thread.sleep(300);
        assertEquals(1, Store.likes(1));
    }

    /** A list by type, turned: Android saves the screen and makes it anew, and the type's games show again (it crashed). */
    @Test
    public void listByTypeTurnedShowsItsGamesAgain() throws Exception {
        ActivityGameCategory category = (ActivityGameCategory) Screens.openTab(main, ActivityGameCategory.class);
        Host.waitFor("categories", () -> category.categoryList.size() == 6);
        ((AdapterView<?>) category.findViewById(R.id.categroy_list)).performItemClick(null, 0, 0);
        ActivityTabPager byType = (ActivityTabPager) Screens.follow(category);
        Host.waitFor("action games", () -> byType.pages[0].games.size() == 2);
        // Switching to landscape and applying the configuration change makes Robolectric save and
        // recreate the activity.
        RuntimeEnvironment.setQualifiers("+land");
        ActivityTabPager turned = (ActivityTabPager) Screens.controller(byType).configurationChange().visible().get();
        Host.waitFor("action games again", () -> names(turned.pages[0].games).equals(List.of("忍者突击", "森林冒险")));
    }

    @Test
    public void emulatorShortcutOpensListRefilteredByTitleDropDown() throws Exception {
        // the FC lists' answers wait until SFC is picked: the pick comes while they load
        CountDownLatch asked = new CountDownLatch(1);
        CountDownLatch picked = new CountDownLatch(1);
        // An array so the lambda can call the handler that handle returns, which is the one the
        // finally block puts back.
        StubServer.Handler[] ranking = new StubServer.Handler[1];
        ranking[0] = StubServer.handle("files.example", "/get_emu_rank", (exchange, host) -> {
            // Only the FC lists (emu_type=2) are held: the request marks itself asked and then
            // waits for the SFC pick, at most 20 seconds.
            if (exchange.getRequestURI().getQuery().contains("emu_type=2")) {
                asked.countDown();
                try {
                    picked.await(20, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            ranking[0].handle(exchange, host);
        });
        try {
            ActivityStoreHome home = (ActivityStoreHome) Screens.currentTab(main);
            home.findViewById(R.id.iv_emu_wanba).performClick();
            ActivityTabPager byEmu = (ActivityTabPager) Screens.follow(home);
            assertEquals("FC", byEmu.titleBar.titleView.getText().toString());
            // The FC request is now at the server and held, so the pick below happens while it
            // loads.
            Host.waitFor("FC list asked", () -> asked.getCount() == 0);

            byEmu.titleBar.titleView.performClick();
            assertTrue(byEmu.popupWindow.isShowing());
            // The third option picks SFC; picked is released only afterwards, so the FC answers
            // arrive after the switch and the list must still show only SFC games.
            byEmu.popupWindow.getContentView().findViewById(R.id.tv_sort_option_third).performClick();
            picked.countDown();
            assertEquals("SFC", byEmu.titleBar.titleView.getText().toString());
            Host.waitFor("SFC games", () -> !byEmu.pages[0].games.isEmpty());
            assertEquals(List.of("勇者传说", "赛道狂飙"), names(byEmu.pages[0].games));

            byEmu.titleBar.titleView.performClick();
            // The second option returns to FC, whose three games load again.
            byEmu.popupWindow.getContentView().findViewById(R.id.tv_sort_option_second).performClick();
            assertEquals("FC", byEmu.titleBar.titleView.getText().toString());
            Host.waitFor("FC games", () -> byEmu.pages[0].games.size() == 3);
        } finally {
            // Restores the previous handler even when an assertion fails, so other tests get
            // normal rankings.
            StubServer.handle("files.example", "/get_emu_rank", ranking[0]);
        }
    }

    @Test
    public void searchShowsHotKeywordsAndListsResults() throws Exception {
        ActivityStoreHome home = (ActivityStoreHome) Screens.currentTab(main);
        home.findViewById(R.id.head_arrowImageView).performClick();
        ActivitySearchPage search = (ActivitySearchPage) Screens.follow(home);
        // searchResult is set once the hot keywords have loaded.
        Host.waitFor("hot keywords", () -> search.searchResult != null);
        // eight keywords shown, the pinned one left out
        assertEquals(8, search.searchResult.items.size());
        // Before any search, the hot keyword view is the first child of the result area.
        assertEquals(search.hotKeyView, ((ViewGroup) search.findViewById(R.id.search_result)).getChildAt(0));
        // The view with id screenshot shows one of the loaded keywords.
        assertTrue(search.searchResult.items.stream().anyMatch(k -> k.name.equals(text(search, R.id.screenshot))));

        // each search's list takes the last one's place
        for (String words : new String[] {"星际", "忍者"}) {
            ((EditText) search.findViewById(R.id.input_header_content_et)).setText(words);
            search.findViewById(R.id.input_header_btn).performClick();
            // Each search is checked for a single game whose name starts with the words typed.
            Host.waitFor("results", () -> {
                GameListFragment results = (GameListFragment) search.getSupportFragmentManager().findFragmentById(R.id.results1);
                return results != null && results.games.size() == 1 && results.games.get(0).gameName.startsWith(words);
            });
        }
        ViewGroup results = (ViewGroup) search.findViewById(R.id.results1);
        // A single child means the second search's list replaced the first one's instead of being
        // added beside it.
        assertEquals(1, results.getChildCount());
        // the fragment's list, in the frame that the fragment manager wraps it in
        View top = ((ViewGroup) results.getChildAt(0)).getChildAt(0);
        assertEquals("忍者突击", ((GameSummary) ((AdapterView<?>) top).getItemAtPosition(0)).gameName);
        // The list must have a background and that background must be opaque.
        assertTrue(top.getBackground() != null && top.getBackground().getOpacity() == PixelFormat.OPAQUE);
    }
}
