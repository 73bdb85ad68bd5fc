package cn.elreza.gamebox.wnpfight.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import cn.elreza.gamebox.AccountsTest;
import cn.elreza.gamebox.Host;
import cn.elreza.gamebox.R;
import cn.elreza.gamebox.Screens;
import cn.elreza.gamebox.login.core.LoginManager;
import cn.elreza.gamebox.wnp.Desk;
import cn.elreza.gamebox.wnp.DeskInfo;
import cn.elreza.gamebox.wnp.WnpClient;
import cn.elreza.gamebox.wnpfight.ActivityGameHell;
import cn.elreza.gamebox.wnpfight.HallTest;
import cn.elreza.gamebox.wnpfight.fight.ActivityFightResultNew;
import cn.elreza.gamebox.wnpfight.fight.ActivityFightWait;
import cn.elreza.gamebox.wnpfight.fight.ActivityMame;
import cn.elreza.gamebox.wnpfight.fight.FightTest;
import cn.elreza.gamebox.wnpfight.util.GameManager2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The private room: its desks, a desk searched by number, a password desk entered and played with its owner, a desk created and played as its owner, with a password and without. */
@RunWith(RobolectricTestRunner.class)
public class PrivateRoomTest {

    @Before
    public void setUp() throws Exception {
        Host.prepare();
        FightTest.haveTheGame();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void listsSearchesEntersAPasswordDeskAndCreatesADesk() throws Exception {
        // A friend creates a desk with a password in the private room on another device.
        WnpClient friend = new WnpClient();
        friend.connect("game.example", 9000);
        String friendName = "friend" + System.nanoTime() % 100000;
        friend.login(friendName, "token", 1, 0);
        friend.joinField(3);
        friend.createDesk("open sesame", 100);
        int deskId = friend.getDeskState().deskId;

        ActivityGameHell hall = HallTest.openHall();
        ((ViewGroup) hall.findViewById(R.id._roomContainer)).getChildAt(2).findViewById(R.id.wnp_selector_room).performClick();
        final ActivityPrivateRoom room = (ActivityPrivateRoom) HallTest.next(hall, ActivityPrivateRoom.class);
        Host.waitFor("the desks", () -> !room.roomList.isEmpty());
        assertEquals("", HallTest.text(room, R.id.header_score)); // the hall's score, which the room leaves
        // The friend's desk is marked as one with a password, so Join asks for it; the open desks are not.
        assertEquals(1, room.roomList.stream().filter(d -> ((Desk) d).id == deskId).mapToInt(d -> ((Desk) d).passwordFlag).sum());
        assertTrue(room.roomList.stream().anyMatch(d -> ((Desk) d).passwordFlag == 0));
        // The next type's desks (stake 500) leave the friend's desk out of the list: the search finds it.
        room.findViewById(R.id.refresh).performClick();
        Host.waitFor("the next desks", () -> room.roomList.stream().anyMatch(d -> ((Desk) d).cost == 500));

        room.findViewById(R.id.search).performClick();
        Activity search = HallTest.next(room, ActivitySearchRoom.class);
        assertEquals("", HallTest.text(search, R.id.action_message));
        ((EditText) search.findViewById(R.id.et_room_number)).setText(String.valueOf(deskId));
        search.findViewById(R.id.action_btn_confirm).performClick();
        shadowOf(room).receiveResult(new Intent(room, ActivitySearchRoom.class), shadowOf(search).getResultCode(),
                shadowOf(search).getResultIntent());
        Host.waitFor("the desk found", () -> room.roomList.size() == 1 && ((Desk) room.roomList.get(0)).id == deskId);

        ((ListView) room.findViewById(R.id.room_list)).performItemClick(null, 0, 0);
        ActivityEnterPrivateDesk enter = (ActivityEnterPrivateDesk) HallTest.next(room, ActivityEnterPrivateDesk.class);
        assertEquals("", HallTest.text(enter, R.id.action_title) + enter.hintText.getText());
        enter.passwordEdit.setText("sesame");
        enter.findViewById(R.id.action_btn_confirm).performClick();
        Host.waitFor("the refusal", () -> enter.getString(R.string.room_password_wrong).equals(enter.hintText.getText().toString()));
        enter.passwordEdit.setText("open sesame");
        enter.findViewById(R.id.action_btn_confirm).performClick();
        final ActivityFightWait wait = (ActivityFightWait) HallTest.next(enter, ActivityFightWait.class);
        assertEquals(deskId, ((DeskInfo) wait.getIntent().getSerializableExtra("deskJoin")).deskId);
        // The owner hears the user sit down and get ready, and starts: the user's match opens, and its results reach the owner.
        Host.waitFor("the owner told", () -> friend.getDeskUsers(deskId).size() == 2);
        wait.findViewById(R.id.btn_start_fight).performClick();
        int userId = GameManager2.getInstance().getUserId();
        Host.waitFor("the owner told of the ready", () -> friend.getDeskStatus().entries.stream().anyMatch(e -> e.userId == userId && e.state == 2));
        assertEquals(0, friend.deskStart());
        HallTest.next(wait, ActivityMame.class);
        Host.waitFor("the owner's results", () -> friend.getDeskResult(0).results.size() == 2);

        final ActivityFightWait created = create(room, "ours");
        // The user owns the new desk (seat 0); the friend sits down opposite and gets ready, and the user starts.
        DeskInfo mine = (DeskInfo) created.getIntent().getSerializableExtra("deskJoin");
        assertEquals(0, mine.seat);
        friend.leaveDesk(-1, true);
        friend.joinDesk(mine.deskId, "ours");
        friend.deskReady();
        Host.waitFor("the friend ready", () -> created.findViewById(R.id.btn_start_fight).isEnabled());
        assertEquals(1, GameManager2.getInstance().getDeskPlayers(mine.deskId).size());
        created.findViewById(R.id.btn_start_fight).performClick();
        Activity result = HallTest.next(HallTest.next(created, ActivityMame.class), ActivityFightResultNew.class);
        // The owner's result names the friend as the opponent.
        assertEquals(friendName, HallTest.text(result.findViewById(R.id.rl_result_opponent), R.id.tv_user_name));
        // Back at the desk, Leave keeps the user in the private room: Create offers its stakes.
        result.findViewById(R.id.btn_result_confirm).performClick();
        assertEquals(ActivityFightWait.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        created.findViewById(R.id.btn_leave).performClick();
        assertEquals(3, GameManager2.getInstance().getSeatOptions().size());

        // A desk created without a password gets the stand-in player, who sits down and gets ready as a challenger would: the user starts and plays to the result.
        final ActivityFightWait open = create(room, "");
        Host.waitFor("the stand-in ready", () -> open.findViewById(R.id.btn_start_fight).isEnabled());
        open.findViewById(R.id.btn_start_fight).performClick();
        Activity match = HallTest.next(open, ActivityMame.class);
        Screens.destroy(HallTest.next(match, ActivityFightResultNew.class), match);
        // After the match the stand-in gets ready again, as a challenger would: the user starts the next one.
        Host.waitFor("the stand-in ready again", () -> open.findViewById(R.id.btn_start_fight).isEnabled());
        open.findViewById(R.id.btn_start_fight).performClick();
        final ActivityMame again = (ActivityMame) HallTest.next(open, ActivityMame.class);
        Host.waitFor("the start", () -> again.findViewById(R.id.wnp_loading_info).getVisibility() == View.GONE);
        // The user forfeits: the result returns to the private room, which the user is still in (Create offers its stakes).
        FightTest.forfeit(again);
        Activity lost = HallTest.next(again, ActivityFightResultNew.class);
        lost.findViewById(R.id.btn_result_confirm).performClick();
        assertEquals(ActivityPrivateRoom.class.getName(), shadowOf(lost).getNextStartedActivity().getComponent().getClassName());
        assertEquals(3, GameManager2.getInstance().getSeatOptions().size());
    }

    /** A refresh that fails (the account signed in on another device) says so and leaves no wait shown. */
    @Test
    public void aFailedRefreshSaysSoAndLeavesNoWait() throws Exception {
        ActivityGameHell hall = HallTest.openHall();
        ((ViewGroup) hall.findViewById(R.id._roomContainer)).getChildAt(2).findViewById(R.id.wnp_selector_room).performClick();
        final ActivityPrivateRoom room = (ActivityPrivateRoom) HallTest.next(hall, ActivityPrivateRoom.class);
        Host.waitFor("the desks", () -> !room.roomList.isEmpty());
        WnpClient other = new WnpClient();
        other.connect("game.example", 9000);
        other.login(LoginManager.account.userName, LoginManager.user.token, 1, 0);
        room.findViewById(R.id.refresh).performClick();
        Host.waitFor("the failure told", () -> room.getString(R.string.room_list_failed).equals(AccountsTest.latestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A friend who leaves the user's desk empties the seat; one who forfeits and leaves mid-match ends it: the exit dialog says so, and Exit shows the user's win. */
    @Test
    public void anOpponentWhoLeavesEmptiesTheSeatOrEndsTheMatch() throws Exception {
        ActivityGameHell hall = HallTest.openHall();
        ((ViewGroup) hall.findViewById(R.id._roomContainer)).getChildAt(2).findViewById(R.id.wnp_selector_room).performClick();
        final ActivityFightWait created = create(HallTest.next(hall, ActivityPrivateRoom.class), "pw");
        int deskId = ((DeskInfo) created.getIntent().getSerializableExtra("deskJoin")).deskId;
        WnpClient friend = new WnpClient();
        friend.connect("game.example", 9000);
        friend.login("friend" + System.nanoTime() % 100000, "token", 1, 0);
        friend.joinField(3);
        friend.joinDesk(deskId, "pw");
        Host.waitFor("the friend seated", () -> HallTest.text(created.findViewById(R.id.layout_player_two), R.id.player_name).length() > 0);
        friend.leaveDesk(deskId, true);
        Host.waitFor("the seat emptied", () -> HallTest.text(created.findViewById(R.id.layout_player_two), R.id.player_name).isEmpty());
        friend.joinDesk(deskId, "pw");
        friend.deskReady();
        Host.waitFor("the friend ready", () -> created.findViewById(R.id.btn_start_fight).isEnabled());
        created.findViewById(R.id.btn_start_fight).performClick();
        final ActivityMame mame = (ActivityMame) HallTest.next(created, ActivityMame.class);
        Host.waitFor("the start", () -> mame.findViewById(R.id.wnp_loading_info).getVisibility() == View.GONE);
        friend.reportDeskResult(2);
        friend.leaveDesk(deskId, true);
        Host.waitFor("the exit dialog", () -> ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.wnp_exit_button) != null);
        assertEquals(mame.getString(R.string.fight_opponent_left), HallTest.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.wnp_exit_message));
        ShadowDialog.getLatestDialog().findViewById(R.id.wnp_exit_button).performClick();
        HallTest.next(mame, ActivityFightResultNew.class);
        assertEquals(1, GameManager2.getInstance().getUserInfo().wins);
    }

    /** Creates a desk from the private room, named Mine, with this password: its wait screen. */
    static ActivityFightWait create(Activity room, String password) throws InterruptedException {
        room.findViewById(R.id.create_room).performClick();
        ActivityCreateRoomFirst first = (ActivityCreateRoomFirst) HallTest.next(room, ActivityCreateRoomFirst.class);
        first.nameEdit.setText("Mine");
        first.passwordEdit.setText(password);
        first.findViewById(R.id.action_btn_confirm).performClick();
        assertEquals("", HallTest.text(first, R.id.action_title));
        Activity second = HallTest.next(first, ActivityCreateRoomSecond.class);
        assertEquals("", HallTest.text(second, R.id.action_title) + HallTest.text(second, R.id.action_message));
        second.findViewById(R.id.action_btn_confirm).performClick();
        return (ActivityFightWait) HallTest.next(second, ActivityFightWait.class);
    }
}
