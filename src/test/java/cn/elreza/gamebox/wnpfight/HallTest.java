package cn.elreza.gamebox.wnpfight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.elreza.gamebox.AccountsTest;
import cn.elreza.gamebox.Host;
import cn.elreza.gamebox.R;
import cn.elreza.gamebox.Screens;
import cn.elreza.gamebox.login.ActivityOptLogin;
import cn.elreza.gamebox.login.ActivityRegister;
import cn.elreza.gamebox.login.core.LoginManager;
import cn.elreza.gamebox.wnp.DeskInfo;
import cn.elreza.gamebox.wnpfight.fight.ActivityFightWait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/**
 * The hall's jobs: it opens with the rooms, the user's coins and the day's sign-in bonus; quick
 * start seats the user; ranking, announcements and user info; the mall's gifts, paid unpaid (the device turned).
 */
@RunWith(RobolectricTestRunner.class)
public class HallTest {

    @Before
    public void setUp() throws Exception {
        Host.prepare();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** A new account signs in from the quick-login screen (entertype 0), which opens the hall. */
    public static ActivityGameHell openHall() throws Exception {
        final ActivityRegister register = AccountsTest.register(AccountsTest.newName(), "fighter@mail.test", "secret7");
        Host.waitFor("the registration", register::isFinishing);
        final Activity entry = AccountsTest.start(ActivityOptLogin.class, new Intent().putExtra("entertype", 0));
        AccountsTest.logInFrom(entry);
        Host.waitFor("the hall", () -> shadowOf(entry).peekNextStartedActivity() != null);
        final ActivityGameHell hall = (ActivityGameHell) Screens.start(shadowOf(entry).getNextStartedActivity());
        Host.waitFor("the rooms", () -> hall.roomContainer.getChildCount() > 0);
        return hall;
    }

    /** Waits for the activity to start a screen of the given class, and starts it. */
    public static Activity next(final Activity from, final Class<? extends Activity> screen) throws InterruptedException {
        final Intent[] found = new Intent[1];
        Host.waitFor(screen.getSimpleName(), () -> {
            for (Intent intent; found[0] == null && (intent = shadowOf(from).getNextStartedActivity()) != null; ) {
                found[0] = intent.getComponent().getClassName().equals(screen.getName()) ? intent : null;
            }
            return found[0] != null;
        });
        return Screens.start(found[0]);
    }

    /** Whether the view shows whole once the user scrolls to it. */
    public static boolean showsWhole(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        Rect shown = new Rect();
        return view.getGlobalVisibleRect(shown) && shown.width() == view.getWidth() && shown.height() == view.getHeight();
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The rows a list shows. */
    static List<String> rows(AdapterView<?> list) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            rows.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return rows;
    }

    static void lists(View view, List<ListView> found) {
        if (view instanceof ListView) {
            found.add((ListView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                lists(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    @Test
    public void hallOpensWithTheRoomsTheUsersCoinsAndTheSignInBonus() throws Exception {
        ActivityGameHell hall = openHall();
        LinearLayout rooms = hall.roomContainer;
        assertEquals(3, rooms.getChildCount());
        assertEquals("Novice", text(rooms.getChildAt(0), R.id.wnp_room_name));
        // The game server's coins and score, with the day's login reward (100 coins, 10 points) that the login screen showed.
        assertEquals("5100", text(hall, R.id.header_coins));
        assertEquals(hall.getString(R.string.hall_score, 10), text(hall, R.id.header_score));
        assertEquals("", text(hall, R.id.header_level_prompt)); // the private room fills it
        // on a small screen the hall scrolls to its last control, the ranking
        assertTrue(showsWhole(hall.findViewById(R.id.ranking)));

        ActivitySign sign = (ActivitySign) next(hall, ActivitySign.class);
        List<String> days = rows((AdapterView<?>) sign.findViewById(R.id.signGrid));
        assertEquals(7, days.size());
        assertEquals("", text(sign, R.id.signTitle));
        assertEquals("Day 1: 100 coins (signed)", days.get(0));
        assertEquals("Day 2: 200 coins", days.get(1));
    }

    @Test
    public void quickStartSeatsTheUserAtADesk() throws Exception {
        ActivityGameHell hall = openHall();
        hall.findViewById(R.id.btnQuickStart).performClick();
        Activity wait = next(hall, ActivityFightWait.class);
        // A quick join seats the user as the challenger (seat 1), opposite the stand-in owner.
        assertEquals("Challenger: " + LoginManager.account.userName, text(wait.findViewById(R.id.layout_player_two), R.id.player_name));
        assertTrue(text(wait.findViewById(R.id.layout_player_one), R.id.player_name).startsWith("Owner: Player"));
        // The user's coins and the reward (the stake the winner takes) as the server answers them.
        assertEquals("5100", text(wait.findViewById(R.id.layout_player_two), R.id.player_coin));
        int stake = ((DeskInfo) wait.getIntent().getSerializableExtra("deskJoin")).cost;
        assertEquals(wait.getString(R.string.fight_wait_reward, stake), text(wait, R.id.tv_ratio));
        // the user's own delay and the session's score are not known yet
        assertEquals("", text(wait.findViewById(R.id.layout_player_two), R.id.player_delay));
        assertEquals("", text(wait, R.id.tv_score));
    }

    /** The game server failed: its tip's "Log in again" drops the session, and the hall's entry asks for the login. */
    @Test
    public void theTipsLogInAgainAsksForTheLogin() throws Exception {
        ActivityGameHell hall = openHall();
        // the tip GameManager2 opens on an engine error (type 0)
        Activity tip = Screens.start(new Intent(hall, cn.elreza.gamebox.wnpfight.util.ActivityWnpTip.class).putExtra("key_type", 0));
        tip.findViewById(R.id.wnp_btn_tip_cancel).performClick();
        Activity entry = next(tip, ActivityOptLogin.class);
        assertEquals(cn.elreza.gamebox.login.ActivityLogin.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rankingAnnouncementsAndUserInfoShowWhatTheServicesServe() throws Exception {
        ActivityGameHell hall = openHall();
        hall.findViewById(R.id.ranking).performClick();
        final Activity ranking = next(hall, cn.elreza.gamebox.wnpfight.ranking.ui.ActivityScoreRanking.class);
        final ListView rankList = (ListView) ranking.findViewById(R.id.game_rank_list);
        Host.waitFor("the ranking", () -> rankList.getAdapter() != null);
        assertEquals(5, rankList.getAdapter().getCount());
        // the announcements' title and back, which the ranking leaves: it closes by its action
        assertEquals("", text(ranking, R.id.rank_header_title) + text(ranking, R.id.rank_header_back));

        hall.findViewById(R.id.annovations).performClick();
        Activity news = next(hall, cn.elreza.gamebox.wnpfight.annovation.ui.ActivityAnnovations.class);
        final ListView newsList = (ListView) news.findViewById(R.id.listview_news);
        Host.waitFor("the announcements", () -> newsList.getAdapter() != null);
        assertEquals("2026-03-01  Spring tournament opens", rows(newsList).get(0));
        // the ranking's level and action, which the announcements leave: they close by back
        assertEquals("", text(news, R.id.rank_header_level) + text(news, R.id.rank_header_action));

        hall.findViewById(R.id.header_avatar).performClick();
        Activity info = next(hall, cn.elreza.gamebox.wnpfight.person.ui.ActivityUserInfo.class);
        assertEquals("0", text(info, R.id.game_match_win));
        // on its Show page the device turns: Android saves its pages, as when another screen covers it
        info.findViewById(R.id.tv_title_show).performClick();
        RuntimeEnvironment.setQualifiers("+land");
        info = Screens.controller(info).configurationChange().visible().get();
        assertEquals(LoginManager.account.userName, text(info, R.id.wnp_user_show_name));

        // The ranking out of reach: its hint shows, and the user's row, which the answer fills, stays empty.
        StubServer.stop();
        hall.findViewById(R.id.ranking).performClick();
        final Activity failed = next(hall, cn.elreza.gamebox.wnpfight.ranking.ui.ActivityScoreRanking.class);
        Host.waitFor("the ranking's failure", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(failed.getString(R.string.rank_hint), text(failed, R.id.game_rank_hint));
        assertEquals("", text(failed, R.id.game_rank_level) + text(failed, R.id.game_rank_name)
                + text(failed, R.id.game_rank_rank) + text(failed, R.id.game_rank_score));
    }

    @Test
    public void mallListsTheGiftsAndItsPurchaseAnswersUnpaid() throws Exception {
        ActivityGameHell hall = openHall();
        hall.findViewById(R.id.mall).performClick();
        final Activity shown = next(hall, cn.elreza.gamebox.wnpfight.mall.ui.ActivityMall.class);
        final List<ListView> lists = new ArrayList<ListView>();
        lists(shown.getWindow().getDecorView(), lists);
        Host.waitFor("the gifts", () -> lists.get(0).getAdapter() != null && lists.get(0).getAdapter().getCount() == 3);
        // the device turned: Android saves the mall, as when the payment screen covers it, and makes it anew
        RuntimeEnvironment.setQualifiers("+land");
        final Activity mall = Screens.controller(shown).configurationChange().visible().get();
        lists.clear();
        lists(mall.getWindow().getDecorView(), lists);
        Host.waitFor("the gifts again", () -> lists.get(0).getAdapter() != null && lists.get(0).getAdapter().getCount() == 3);
        assertEquals("1000 coins  1", rows(lists.get(0)).get(0));

        // the same gift ordered twice: the answer for the first order is shown on it alone
        lists.get(0).performItemClick(null, 0, 0);
        lists.get(0).performItemClick(null, 0, 0);
        lists.clear();
        lists(mall.getWindow().getDecorView(), lists);
        ListView orders = lists.get(1);
        orders.performItemClick(null, 0, 0);
        Intent pay = shadowOf(mall).getNextStartedActivityForResult().intent;
        Activity payment = Screens.start(pay);
        shadowOf(mall).receiveResult(pay, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(payment).getResultCode());
        assertEquals(Arrays.asList("1000 coins  1  Unpaid", "1000 coins  1"), rows(orders));
    }

    /** The sign-in service lists no rooms for the game: the login opens the hall all the same, which says its login failed. */
    @Test
    public void hallOfAGameWithoutRoomsOpensAndSaysItsLoginFailed() throws Exception {
        final StubServer.Handler[] signIn = new StubServer.Handler[1];
        signIn[0] = StubServer.handle("login.service.example", "/client_process.php", (exchange, host) -> {
            if (exchange.getRequestURI().getQuery().contains("act=client_get_room_list")) {
                StubServer.sendText(exchange, "application/json", "{\"roomLists\":[{\"rooms\":[]}]}");
            } else {
                signIn[0].handle(exchange, host);
            }
        });
        try {
            Host.waitFor("the registration", AccountsTest.register(AccountsTest.newName(), "fighter@mail.test", "secret7")::isFinishing);
            final Activity entry = AccountsTest.start(ActivityOptLogin.class, new Intent().putExtra("entertype", 0));
            AccountsTest.logInFrom(entry);
            Host.waitFor("the hall", () -> shadowOf(entry).peekNextStartedActivity() != null);
            ActivityGameHell hall = (ActivityGameHell) Screens.start(shadowOf(entry).getNextStartedActivity());
            assertFalse(hall.isFinishing());
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(alert.isShowing());
            assertEquals(hall.getString(R.string.hall_login_failed), shadowOf(alert).getMessage().toString());
        } finally {
            StubServer.handle("login.service.example", "/client_process.php", signIn[0]);
        }
    }
}
