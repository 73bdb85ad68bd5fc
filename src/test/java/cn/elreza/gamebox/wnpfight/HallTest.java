package cn.elreza.gamebox.wnpfight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elreza.gamebox.AccountsTest;
import cn.elreza.gamebox.Host;
import cn.elreza.gamebox.R;
import cn.elreza.gamebox.Screens;
import cn.elreza.gamebox.login.ActivityOptLogin;
import cn.elreza.gamebox.login.ActivityRegister;
import cn.elreza.gamebox.login.core.LoginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The hall's jobs: it opens with the rooms and the user's coins, quick start seats the user. */
@RunWith(RobolectricTestRunner.class)
public class HallTest {

    @Before
    public void setUp() throws Exception {
        Host.prepare();
        LoginManager.user.token = null;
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
        AccountsTest.logIn(shadowOf(entry).getNextStartedActivity(), null, null);
        Host.waitFor("the hall", () -> shadowOf(entry).peekNextStartedActivity() != null);
        final ActivityGameHell hall = (ActivityGameHell) Screens.start(shadowOf(entry).getNextStartedActivity());
        Host.waitFor("the rooms", () -> hall.roomContainer.getChildCount() > 0);
        return hall;
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void hallOpensWithTheRoomsAndTheUsersCoins() throws Exception {
        ActivityGameHell hall = openHall();
        LinearLayout rooms = hall.roomContainer;
        assertEquals(3, rooms.getChildCount());
        assertEquals("Novice", text(rooms.getChildAt(0), R.id.wnp_room_name));
        assertEquals("5000", text(hall, R.id.header_coins));
    }
}
