package cn.elreza.gamebox.wnpfight.fight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;

import cn.elreza.gamebox.AccountsTest;
import cn.elreza.gamebox.Host;
import cn.elreza.gamebox.R;
import cn.elreza.gamebox.Screens;
import cn.elreza.gamebox.app.store.ActivitySearchPage;
import cn.elreza.gamebox.login.core.LoginManager;
import cn.elreza.gamebox.wnp.UserInfo;
import cn.elreza.gamebox.wnp.WnpClient;
import cn.elreza.gamebox.wnpfight.ActivityGameHell;
import cn.elreza.gamebox.wnpfight.HallTest;
import cn.elreza.gamebox.wnpfight.util.ActivityWnpTip;
import cn.elreza.gamebox.wnpfight.util.GameManager2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubserver.StubServer;

/** The match's jobs: ready and start open it, it ends in the result and back at the desk; after a forfeit later scores add up; without the game it says so and ends; a kick and too few coins open their tips. */
@RunWith(RobolectricTestRunner.class)
public class FightTest {

    @Before
    public void setUp() throws Exception {
        Host.prepare();
    }

    /** The user gets the game from the store: searches it by the name the hall shows and downloads it from its page. */
    public static void haveTheGame() throws Exception {
        final FragmentActivity search = (FragmentActivity) Screens.start(new Intent(RuntimeEnvironment.getApplication(), ActivitySearchPage.class));
        Screens.searchStore(search, GameManager2.getInstance().getGameName()).performItemClick(null, 0, 0);
        final Activity page = Screens.follow(search);
        Host.waitFor("its page", () -> page.findViewById(R.id.download_ll).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.game_detail_download_btn).performClick();
        Host.waitFor("the download", () -> page.findViewById(R.id.game_download_installed_ll).getVisibility() == View.VISIBLE);
    }

    /** When this test's last match started: the game server ends a round 2 s on (WnpServer.ROUND_MILLIS). */
    private static long started;

    @After
    public void tearDown() throws InterruptedException {
        // a match left before its round ended ends here, not in the next test at the same desk; the game server's
        // late answers reach this test's screens, not the next test's start
        long end = Math.max(started + 2500, System.currentTimeMillis() + 1000);
        Host.waitFor("the game server's late answers", () -> System.currentTimeMillis() > end);
        StubServer.stop();
    }

    /** Takes a seat in the hall's room with this index and starts the match there. */
    static ActivityMame startMatch(final ActivityGameHell hall, int room) throws Exception {
        return play(seat(hall, room));
    }

    /** Takes a seat in the hall's room with this index: the desk's wait screen. */
    static ActivityFightWait seat(final ActivityGameHell hall, int room) throws Exception {
        ((android.view.ViewGroup) hall.findViewById(R.id._roomContainer)).getChildAt(room).findViewById(R.id.wnp_selector_room).performClick();
        // A game still being played (an earlier arcade game) is stopped when the user confirms.
        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        if (asked != null && asked.isShowing()) {
            asked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        return (ActivityFightWait) HallTest.next(hall, ActivityFightWait.class);
    }

    /** At the desk: the opponent answers, the user starts and the match opens. */
    static ActivityMame play(final ActivityFightWait wait) throws Exception {
        Host.waitFor("the opponent's answer", () -> wait.opponentConfirmed);
        wait.startButton.performClick();
        started = System.currentTimeMillis();
        final ActivityMame mame = (ActivityMame) HallTest.next(wait, ActivityMame.class);
        Host.waitFor("the start", () -> mame.loadingPanel.getVisibility() == View.GONE);
        return mame;
    }

    /** The user leaves the match and confirms: a forfeit. */
    public static void forfeit(ActivityMame mame) {
        mame.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void readyAndStartOpenTheMatchWhichEndsInTheResultThenBackAtTheDesk() throws Exception {
        haveTheGame();
        final ActivityMame mame = startMatch(HallTest.openHall(), 0);
        // Six seconds into the match the wait screen starts nothing again: the fee is charged once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("kof97.zip", com.zenvidex.mame4all.Emulator.getCurrGame());
        assertEquals(mame.getString(R.string.wnp_match_started_tip, mame.desk.cost), AccountsTest.latestToast());
        Activity result = HallTest.next(mame, ActivityFightResultNew.class);
        // The Novice room's fee, which the server charged each player at the start.
        assertEquals("-5", HallTest.text(result.findViewById(R.id.rl_result_self), R.id.tv_battle_point));
        assertEquals("", HallTest.text(result, R.id.rl_result_win));
        // the user's total score, at the foot of the page, is reached on a small screen
        assertTrue(HallTest.showsWhole(result.findViewById(R.id.tv_score_value)));
        // The app holds the server's numbers after the match: the win, the score (the login's 10 points and the win's 10), the stake won less the fee.
        UserInfo user = GameManager2.getInstance().getUserInfo();
        assertEquals("1 0 20 5595", user.wins + " " + user.losses + " " + user.score + " " + user.balance);
        result.findViewById(R.id.btn_result_confirm).performClick();
        Intent back = shadowOf(result).getNextStartedActivity();
        assertEquals(ActivityFightWait.class.getName(), back.getComponent().getClassName());
        assertEquals(1, back.getIntExtra("result", 0));
    }

    @Test
    public void afterAForfeitTheScoresOfLaterMatchesAddUp() throws Exception {
        haveTheGame();
        ActivityFightWait wait = seat(HallTest.openHall(), 0);
        ActivityMame mame = play(wait);
        Screens.destroy(HallTest.next(mame, ActivityFightResultNew.class), mame);
        // Back at the desk, the next match is forfeited.
        mame = play(wait);
        forfeit(mame);
        Activity forfeited = HallTest.next(mame, ActivityFightResultNew.class);
        // The forfeit left the desk, and its result still names the opponent.
        assertEquals(wait.opponent.name, HallTest.text(forfeited.findViewById(R.id.rl_result_opponent), R.id.tv_user_name));
        Screens.destroy(forfeited, mame);
        // Switch seats the user at another desk, whose win adds its score: 20, 20, 30 with the login's 10 points, as the server counts.
        wait.findViewById(R.id.btn_switch).performClick();
        HallTest.next(play((ActivityFightWait) HallTest.next(wait, ActivityFightWait.class)), ActivityFightResultNew.class);
        assertEquals(30, GameManager2.getInstance().getUserInfo().score);
    }

    /** After a match the user signs out and another signs in on this device: the hall and user info show the new user's record, not the last one's. */
    @Test
    public void anotherUserAfterAMatchSeesOwnRecord() throws Exception {
        haveTheGame();
        ActivityMame mame = startMatch(HallTest.openHall(), 0);
        Screens.destroy(HallTest.next(mame, ActivityFightResultNew.class), mame);
        assertEquals(1, GameManager2.getInstance().getUserInfo().wins);
        AccountsTest.start(cn.elreza.gamebox.ui.ActivitySetting.class, new Intent()).findViewById(R.id.sLvFile).performClick();
        ActivityGameHell hall = HallTest.openHall();
        assertEquals("0 0", HallTest.text(hall, R.id.header_wins) + " " + HallTest.text(hall, R.id.header_losses));
        hall.findViewById(R.id.header_avatar).performClick();
        assertEquals("0", HallTest.text(HallTest.next(hall, cn.elreza.gamebox.wnpfight.person.ui.ActivityUserInfo.class), R.id.game_match_win));
    }

    /** The device turned at the desk: the screen made anew keeps the user's seat there, and the match starts. */
    @Test
    public void turnedDeviceAtTheDeskKeepsTheSeat() throws Exception {
        ActivityFightWait wait = seat(HallTest.openHall(), 0);
        RuntimeEnvironment.setQualifiers("+land");
        play((ActivityFightWait) Screens.controller(wait).configurationChange().visible().get());
    }

    /** The desk made anew in a new process, whose seat is gone: it closes itself, as for a stake its user can't cover (it crashed on the unknown room). */
    @Test
    public void aDeskMadeAnewInANewProcessClosesItself() throws Exception {
        ActivityGameHell hall = HallTest.openHall();
        assertTrue(Screens.madeAnewInANewProcess(seat(hall, 0), hall).isFinishing());
    }

    /** The match made anew in a new process ends in its result, whose Confirm leads to the hall (each crashed on the unknown room). */
    @Test
    public void aMatchMadeAnewInANewProcessEndsInItsResultThenTheHall() throws Exception {
        ActivityGameHell hall = HallTest.openHall();
        ActivityFightWait wait = seat(hall, 0);
        ActivityMame mame = Screens.madeAnewInANewProcess(play(wait), wait, hall);
        Activity result = HallTest.next(mame, ActivityFightResultNew.class);
        result.findViewById(R.id.btn_result_confirm).performClick();
        assertEquals(ActivityGameHell.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }

    /** Back at the desk before its automatic start, 5 s after the opponent's answer: the desk left starts nothing (its wait showed over the closed screen). */
    @Test
    public void backAtTheDeskBeforeItsAutomaticStartLeavesNothingRunning() throws Exception {
        final ActivityFightWait wait = seat(HallTest.openHall(), 0);
        Host.waitFor("the opponent's answer", () -> wait.opponentConfirmed);
        Dialog shown = ShadowDialog.getLatestDialog();
        wait.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        wait.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(wait.isFinishing());
        Screens.destroy(wait);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertSame(shown, ShadowDialog.getLatestDialog());
    }

    /** Back in a match, whose end comes while it asks to leave: the result shows, and the next match opens playing, not asking (it opened paused on the question). */
    @Test
    public void aMatchEndedWhileAskingToLeaveLeavesNoQuestionForTheNext() throws Exception {
        haveTheGame();
        ActivityFightWait wait = seat(HallTest.openHall(), 0);
        ActivityMame mame = play(wait);
        mame.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Screens.destroy(HallTest.next(mame, ActivityFightResultNew.class), mame);
        play(wait);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(com.zenvidex.mame4all.Emulator.isPaused());
    }

    @Test
    public void aMatchWithoutTheGameSaysSoAndEndsInTheResult() throws Exception {
        ActivityMame mame = startMatch(HallTest.openHall(), 0);
        assertEquals(mame.getString(R.string.entergame_error), AccountsTest.latestToast());
        HallTest.next(mame, ActivityFightResultNew.class);
    }

    @Test
    public void aKickAndTooFewCoinsOpenTheirTips() throws Exception {
        haveTheGame();
        ActivityGameHell hall = HallTest.openHall();
        // The Master room's stake is nearly all the user's coins: leaving the match loses them.
        ActivityMame mame = startMatch(hall, 1);
        forfeit(mame);
        Activity tip = HallTest.next(mame, ActivityWnpTip.class);
        assertEquals(2, tip.getIntent().getIntExtra("key_type", 0));
        int coinsShown = tip.getIntent().getIntExtra("key_ntf_coins", 0);
        assertEquals(tip.getString(R.string.room_state_coins_not_enough, 1, coinsShown),
                HallTest.text(tip, R.id.wnp_text_hint_text));

        // The same account signs in on another device: this one is logged out.
        WnpClient other = new WnpClient();
        other.connect("game.example", 9000);
        other.login(LoginManager.account.userName, LoginManager.user.token, 1, 0);
        // The tip showed the coins the server holds after the forfeit.
        other.updateGameCoins();
        assertEquals(other.getGameCoins().coins, coinsShown);
        tip = HallTest.next(hall, ActivityWnpTip.class);
        assertEquals(tip.getString(R.string.room_state_login_out), HallTest.text(tip, R.id.wnp_text_hint_text));
        // Refresh signs in again: the game server takes the account back and the hall rejoins.
        tip.findViewById(R.id.wnp_btn_tip_end).performClick();
        Activity back = HallTest.next(tip, ActivityGameHell.class);
        assertEquals(true, back.getIntent().getBooleanExtra("key_from_wnptip", false));
        assertEquals(LoginManager.account.userName, GameManager2.getInstance().getUserInfo().userName);
    }
}
