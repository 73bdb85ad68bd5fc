/*
 * Drives the account screens under Robolectric against the local stub service, checking
 * registration, login, one-tap login into the hall and the person center. Each test builds on
 * register and logIn. register types into the register form and clicks. logIn types, clicks and
 * then waits through Host.waitFor for one of three outcomes, dismissing the first-login reward
 * dialog when it shows. Tests chain these steps: register, wait for the register screen to finish,
 * log in, then read back the static LoginManager.account and LoginManager.user fields or the
 * started screens' intents. Every test starts with Host.prepare and ends with StubServer.stop, and
 * each one registers fresh accounts under names from newName.
 */
package cn.elreza.gamebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.elreza.gamebox.login.ActivityLogin;
import cn.elreza.gamebox.login.ActivityOptLogin;
import cn.elreza.gamebox.login.ActivityPersonCenter;
import cn.elreza.gamebox.login.ActivityRegister;
import cn.elreza.gamebox.login.core.LoginManager;
import cn.elreza.gamebox.wnpfight.ActivityGameHell;
import cn.elreza.gamebox.wnpfight.HallTest;
import cn.elreza.gamebox.wnpfight.util.GameManager2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The account jobs: register and log in, one-tap login, the person center, a wrong password. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    /**
     * Counts the names newName has handed out in this JVM; being static, it keeps rising from one
     * test to the next.
     */
    static int accounts;

    @Before
    public void setUp() throws Exception {
        Host.prepare();
    }

    @After
    public void tearDown() {
        // Stops the stub service after each test, including the test that stops and restarts it
        // partway through.
        StubServer.stop();
    }

    public static String newName() {
        // Joins the counter with the last five digits of nanoTime (0 to 99999), giving names like
        // player3x41527, so a later run is unlikely to hit the service's taken-name refusal for a
        // name registered before.
        return "player" + (++accounts) + "x" + System.nanoTime() % 100000;
    }

    public static Activity start(Class<? extends Activity> screen, Intent intent) {
        // setClass changes the caller's intent in place to target the screen in the test
        // application, then Screens.start returns the started activity.
        return Screens.start(intent.setClass(RuntimeEnvironment.getApplication(), screen));
    }

    /**
     * Sets the field's text directly, with no key events, so any text watchers see one whole
     * change.
     */
    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static String text(Dialog dialog, int id) {
        // Reads a dialog field by id; the id must name a TextView in that dialog, or the cast
        // fails.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    public static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        // Null means no toast has been shown; otherwise the cast takes the toast's view to be a
        // plain TextView.
        return toast == null ? null : ((TextView) toast.getView()).getText().toString();
    }

    /** Fills the register form and sends it; the screen closes once registered. */
    public static ActivityRegister register(String name, String email, String password) throws Exception {
        ActivityRegister register = (ActivityRegister) start(ActivityRegister.class, new Intent());
        type(register, R.id.register_account, name);
        type(register, R.id.email_txt, email);
        type(register, R.id.password_txt, password);
        // Returns right after the click, since the service answers later; callers wait on
        // isFinishing or on a toast themselves.
        register.findViewById(R.id.login_btn).performClick();
        return register;
    }

    /** Logs in on the login screen with what it is given (null keeps what the screen shows). */
    public static ActivityLogin logIn(Intent intent, String name, String password) throws Exception {
        final ActivityLogin login = (ActivityLogin) start(ActivityLogin.class, intent);
        // With a null name both fields keep what the screen put there, such as the account
        // registered last.
        if (name != null) {
            type(login, R.id.lay_et_username, name);
            type(login, R.id.lay_et_password, password);
        }
        // The toast count before the click lets the wait below tell a new toast from older ones.
        final int toasts = ShadowToast.shownToastCount();
        login.findViewById(R.id.lay_bt_login).performClick();
        // Ends on whichever comes first: the screen finishing, a new toast (a refusal or a network
        // error), or the reward dialog showing; callers check which one it was.
        Host.waitFor("the login's answer", () -> login.isFinishing() || ShadowToast.shownToastCount() > toasts
                || rewardButton() != null);
        // The first login of a day shows the day's reward: its button closes it and the screen.
        if (rewardButton() != null) {
            rewardButton().performClick();
        }
        return login;
    }

    /** Logs in on the login screen that the screen asked for, which then hears its result, as Android tells it. */
    public static ActivityLogin logInFrom(Activity screen) throws Exception {
        // getNextStartedActivity consumes the intent the screen sent when it asked for a login, so
        // it is not seen again.
        Intent request = shadowOf(screen).getNextStartedActivity();
        ActivityLogin login = logIn(request, null, null);
        // Sends back only the login's result code, with no data, to the screen that asked.
        shadowOf(screen).receiveResult(request, shadowOf(login).getResultCode(), null);
        return login;
    }

    static View rewardButton() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Yields the button only while the latest dialog is still showing, so a dismissed reward
        // dialog gives null, which is one way logIn's wait can end.
        return dialog != null && dialog.isShowing() ? dialog.findViewById(R.id.umeng_common_progress_text) : null;
    }

    @Test
    public void registersANewAccountThenLogsInWithIt() throws Exception {
        String name = newName();
        // The first attempt's email is refused: the invalid-email toast shows and the screen stays
        // open until leftButton closes it.
        Activity app = register(name, "neo@mail", "secret1");
        assertEquals(app.getString(R.string.register_email_invalid), latestToast());
        assertFalse(app.isFinishing());
        app.findViewById(R.id.leftButton).performClick();
        assertTrue(app.isFinishing());
        // The second attempt has a three-character password and gets the login_password_lesstwo
        // toast; extra closes that screen.
        app = register(name, "neo@mail.test", "abc");
        assertEquals(app.getString(R.string.login_password_lesstwo), latestToast());
        app.findViewById(R.id.extra).performClick();
        assertTrue(app.isFinishing());

        // Only the third attempt, with a valid email and password, registers, and the register
        // screen finishing marks it done.
        final ActivityRegister register = register(name, "neo@mail.test", "secret1");
        Host.waitFor("the registration", register::isFinishing);

        // The login screen shows the registered account: one tap logs in.
        ActivityLogin login = logIn(new Intent(), null, null);
        assertEquals(name, ((EditText) login.findViewById(R.id.lay_et_username)).getText().toString());
        assertTrue(login.isFinishing());
        // RESULT_OK is what the screen that asked for the login would receive.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // The account's first login today: the sign-in's reward of day 1 was shown.
        Dialog reward = ShadowDialog.getLatestDialog();
        // The reward is checked through the same format strings: 100 coins and 10 points for day
        // 1.
        assertEquals(login.getString(R.string.login_reward_coins, 100), text(reward, R.id.umeng_common_app));
        assertEquals(login.getString(R.string.login_reward_points, 10), text(reward, R.id.umeng_analytics_progress_bar));
        assertEquals(name, LoginManager.account.userName);
        assertTrue(LoginManager.user.token.length() > 0);
    }

    @Test
    public void refusesAWrongPasswordATakenNameOrAServiceOutOfReach() throws Exception {
        String name = newName();
        final ActivityRegister register = register(name, "trin@mail.test", "secret2");
        Host.waitFor("the registration", register::isFinishing);

        // The wrong password leaves the screen open, shows the service's refusal text and stores
        // no token.
        ActivityLogin login = logIn(new Intent(), name, "secret3");
        assertFalse(login.isFinishing());
        assertEquals("wrong name or password", latestToast());
        assertEquals(null, LoginManager.user.token);

        // The name is taken: the register screen says so and stays.
        final ActivityRegister taken = register(name, "trin@mail.test", "secret2");
        // The refusal toast is matched word for word, with the taken name inside it.
        Host.waitFor("the refusal", () -> ("the name " + name + " is taken").equals(latestToast()));
        assertFalse(taken.isFinishing());

        // The service out of reach: the screen says so and stays usable; a second try, once it is back, logs in.
        StubServer.stop();
        login = logIn(new Intent(), name, "secret2");
        assertEquals(login.getString(R.string.network_not_connected), latestToast());
        assertFalse(login.isFinishing() || ShadowDialog.getLatestDialog().isShowing());
        StubServer.start();
        // A fresh login screen succeeds once the service is back up.
        Host.waitFor("the second try", logIn(new Intent(), name, "secret2")::isFinishing);
        assertEquals(name, LoginManager.account.userName);
    }

    @Test
    public void oneTapLoginReturnsOrOpensTheHall() throws Exception {
        String name = newName();
        final ActivityRegister register = register(name, "morpheus@mail.test", "secret4");
        Host.waitFor("the registration", register::isFinishing);

        // Into the online hall (entertype 0): the room lists load, the login screen signs in and shows
        // the day's reward, and the hall opens once the login screen has closed, not over its reward.
        final Activity hallEntry = start(ActivityOptLogin.class, new Intent().putExtra("entertype", 0));
        // With entertype 0 the entry screen asks for the login screen at once, and the test
        // captures that request so it can start the login screen itself.
        Intent next = shadowOf(hallEntry).getNextStartedActivity();
        assertEquals(ActivityLogin.class.getName(), next.getComponent().getClassName());
        // The latest dialog here is the room lists' loading one, and it must close before the
        // login.
        Host.waitFor("the room lists", () -> !ShadowDialog.getLatestDialog().isShowing());
        ActivityLogin login = (ActivityLogin) Screens.start(next);
        login.findViewById(R.id.lay_bt_login).performClick();
        Host.waitFor("the day's reward", () -> rewardButton() != null);
        // While the reward shows, the entry screen has started nothing more, because the hall
        // waits for the login's result.
        assertEquals(null, shadowOf(hallEntry).peekNextStartedActivity());
        rewardButton().performClick();
        // The result is delivered only after the reward is dismissed, in the order a device would
        // give it, and only then does the hall open.
        shadowOf(hallEntry).receiveResult(next, shadowOf(login).getResultCode(), null);
        Host.waitFor("the hall", () -> shadowOf(hallEntry).peekNextStartedActivity() != null);
        assertEquals("cn.elreza.gamebox.wnpfight.ActivityGameHell",
                shadowOf(hallEntry).getNextStartedActivity().getComponent().getClassName());
        // The game manager now carries the logged-in account's name.
        assertEquals(name, GameManager2.getInstance().getAccountName());

        // From the settings (entertype 1): the login screen, then back once logged in.
        LoginManager.user.token = null;
        // With the token cleared, entertype 1 again starts the login screen; once it returns
        // logged in, the entry screen finishes.
        final Activity fromSettings = start(ActivityOptLogin.class, new Intent().putExtra("entertype", 1));
        assertEquals(ActivityLogin.class.getName(), shadowOf(fromSettings).peekNextStartedActivity().getComponent().getClassName());
        logInFrom(fromSettings);
        Host.waitFor("the return", fromSettings::isFinishing);
    }

    @Test
    public void personCenterSavesANicknameAndGenderThatTheNextLoginReadsBack() throws Exception {
        String name = newName();
        final ActivityRegister register = register(name, "oracle@mail.test", "secret5");
        Host.waitFor("the registration", register::isFinishing);
        // The login fills in the just-registered account, so no name is typed.
        Host.waitFor("the login", logIn(new Intent(), null, null)::isFinishing);

        ActivityPersonCenter center = (ActivityPersonCenter) start(ActivityPersonCenter.class, new Intent());
        type(center, R.id.person_name, "Oracle");
        ((RadioGroup) center.findViewById(R.id.person_gender)).check(R.id.rb_male);
        // Turned while editing: the screen made anew keeps the edits, and saves them.
        RuntimeEnvironment.setQualifiers("+land");
        center = (ActivityPersonCenter) Screens.controller(center).configurationChange().visible().get();
        // A short sleep and then idling the main looper let work posted during recreation run
        // before the field is read.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Oracle", ((EditText) center.findViewById(R.id.person_name)).getText().toString());
        // Portrait is restored before the screen is left, so the screens started later open in
        // portrait.
        RuntimeEnvironment.setQualifiers("+port");
        // Back asks through a dialog whether to save; its positive button saves and closes the
        // screen.
        center.onBackPressed();
        Dialog save = ShadowDialog.getLatestDialog();
        save.findViewById(R.id.dialogPositiveButton).performClick();
        assertTrue(center.isFinishing());
        // Choosing rb_male is stored as gender 1.
        Host.waitFor("the saved profile", () -> "Oracle".equals(LoginManager.account.user.nickname)
                && LoginManager.account.user.gender == 1);

        // Another account logs in, then this one again: the service kept its profile.
        String other = newName();
        final ActivityRegister second = register(other, "smith@mail.test", "secret6");
        Host.waitFor("the registration", second::isFinishing);
        Host.waitFor("the login", logIn(new Intent(), null, null)::isFinishing);
        // The new account's nickname reads as its own name when it has no profile set.
        assertEquals(other, LoginManager.account.user.nickname);
        // Logging in again by name and password restores the profile saved from the other session.
        Host.waitFor("the login", logIn(new Intent(), name, "secret5")::isFinishing);
        assertEquals("Oracle", LoginManager.account.user.nickname);
        assertEquals(1, LoginManager.account.user.gender);
        center = (ActivityPersonCenter) start(ActivityPersonCenter.class, new Intent());
        assertEquals("Oracle", ((EditText) center.findViewById(R.id.person_name)).getText().toString());

        // The hall shows the profile too: the game server's login answers with it.
        final Activity entry = start(ActivityOptLogin.class, new Intent().putExtra("entertype", 0));
        // With a token held, entertype 0 goes straight on to the hall without a login screen.
        Host.waitFor("the hall", () -> shadowOf(entry).peekNextStartedActivity() != null);
        final ActivityGameHell hall = (ActivityGameHell) Screens.start(shadowOf(entry).getNextStartedActivity());
        // Waiting until rooms fill the container means the game server's login answer has arrived.
        Host.waitFor("the rooms", () -> ((ViewGroup) hall.findViewById(R.id._roomContainer)).getChildCount() > 0);
        assertEquals("Oracle", HallTest.text(hall, R.id.header_name));
        // The game server's sex field holds the same 1 that the person center saved.
        assertEquals(1, GameManager2.getInstance().getUserInfo().sex);
    }
}
