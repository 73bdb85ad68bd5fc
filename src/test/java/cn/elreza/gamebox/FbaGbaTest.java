/*
 * Runs the FBA arcade screen and the GBA screen against native cores that report frames, pad data
 * and ROM paths, checking that the screen, pad, menu and saved states reach them. Before each
 * test, ROM files are written under VSGameBox/roms. The FBA tests start their screen through
 * startFba, which keeps the controller so that closeScreen can tear it down; the GBA test builds
 * and ends its own screen. Touches on the GBA keypad reuse EmulatorTest's layout-mapped helpers.
 */
package cn.elreza.gamebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.ListPreference;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import cn.elreza.arc.Emulator;
import cn.elreza.arc.FBAEmulatorActivity;
import cn.elreza.arc.FbaPreferences;
import cn.elreza.emulator.EmuManager;
import cn.elreza.emulator.vo.SaveFile;
import cn.elreza.game.input.OperationWindow;
import cn.elreza.temp.views.VirtualHandleFragment;

import com.garteza.gba.GameBoid;
import com.garteza.gba.GameBoidProxy;
import com.garteza.gba.input.Keycodes;
import com.zenvidex.fba.FbaMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import nativelib.ArcCore;

/**
 * The FBA arcade screen on the arcade core's stand-in (libarc), with its virtual pad, and the GBA
 * screen with its keypad. Robolectric has no GL: the game surface and its renderer exist, and the
 * tests check the frames the core hands to the screen and the size the surface measures to.
 */
@RunWith(RobolectricTestRunner.class)
public class FbaGbaTest {

    /**
     * Set only by startFba; it stays null in the GBA test, so closeScreen skips it.
     */
    private ActivityController<FbaMainActivity> fba;

    @Before
    public void putGames() throws Exception {
        // No Host.prepare here: the card is mounted directly and only the ROM files are written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File roms = new File(Environment.getExternalStorageDirectory(), "VSGameBox/roms");
        roms.mkdirs();
        // The files only need to exist; the screens are judged by what the cores report.
        Files.write(new File(roms, "kof97.zip").toPath(), "arcade game".getBytes());
        Files.write(new File(roms, "demo.gba").toPath(), "gba game".getBytes());
    }

    @After
    public void closeScreen() {
        if (fba != null) {
            // Lifecycle steps in order, so the next test starts a screen of its own.
            fba.pause().stop().destroy();
        }
    }

    /** Starts the FBA screen on kof97.zip, as Android would, and waits for the core's first frame. */
    private FbaMainActivity startFba() throws Exception {
        // The ROM name and a button count of 4, the extras the screen reads at start.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FbaMainActivity.class)
                .putExtra("pkgname", "kof97.zip").putExtra("numofbutton", 4);
        fba = Robolectric.buildActivity(FbaMainActivity.class, intent).setup();
        // The first frame shows the core has loaded the game and that its loop runs.
        Host.waitFor("first frame", () -> ArcCore.getFrameCount() > 0);
        return fba.get();
    }

    private static void press(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // (1, 1) is in the view's own coordinates, so any button at least two pixels wide receives
        // the press.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
    }

    @Test
    public void fbaScreenShowsTheGameSurfaceAndThePad() throws Exception {
        RuntimeEnvironment.setQualifiers("land"); // the screen's orientation
        FbaMainActivity activity = startFba();
        View surface = activity.findViewById(R.id.Surface);
        // The screen exposes its surface view in a static field, and it must be the same object
        // the layout holds.
        assertSame(FBAEmulatorActivity.surfaceView, surface);
        assertTrue(surface.isShown());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_f) instanceof VirtualHandleFragment);
        assertTrue(activity.findViewById(R.id.virtual_handle_gkv).isShown());
        assertTrue(activity.findViewById(R.id.virtual_handle_dkv).isShown());
        // coin (Select) and Start stand whole on the screen
        for (int id : new int[] {R.id.virtual_handle_bt_select, R.id.virtual_handle_bt_start}) {
            View key = activity.findViewById(id);
            Rect shown = new Rect();
            // A visible rect with the key's full height means no part of the key is cut off at the
            // screen's edge.
            assertTrue(key.getGlobalVisibleRect(shown) && shown.height() == key.getHeight());
        }
        // The core is given the ROM name without its .zip extension.
        assertEquals("kof97", Emulator.rom);
        // The frame buffer holds twice as many units as the core has pixels.
        assertEquals(ArcCore.WIDTH * ArcCore.HEIGHT * 2, Emulator.getScreenBuffer().capacity());
    }

    @Test
    public void padPressReachesTheCoreAsPadData() throws Exception {
        FbaMainActivity activity = startFba();
        View a = activity.findViewById(R.id.game_key_bt_a);
        press(a, MotionEvent.ACTION_DOWN);
        // The A button sets 4096 in player 0's pad data and clears it on release.
        assertEquals(4096, ArcCore.getPadData(0));
        press(a, MotionEvent.ACTION_UP);
        assertEquals(0, ArcCore.getPadData(0));
        press(activity.findViewById(R.id.game_key_bt_xy), MotionEvent.ACTION_DOWN);
        // The XY button sets two bits at once, 2048 and 8192.
        assertEquals(2048 | 8192, ArcCore.getPadData(0));
    }

    @Test
    public void pauseResumeSaveAndLoadAState() throws Exception {
        startFba();
        EmuManager manager = EmuManager.getInstance();
        manager.pause();
        assertTrue(manager.isGamePause());
        int frame = ArcCore.getFrameCount();
        Thread.sleep(100);
        // Frames held steady across the sleep show the loop really stopped.
        assertEquals(frame, ArcCore.getFrameCount());
        SaveFile slot = new SaveFile();
        slot.setIndex(1);
        // Saving slot index 1 writes kof97.ss1 and kof97.pp1 under KOGameBox/FBA/states, and the
        // slot list then marks index 1.
        manager.save(slot);
        File states = new File(Environment.getExternalStorageDirectory(), "KOGameBox/FBA/states");
        assertTrue(new File(states, "kof97.ss1").isFile());
        assertTrue(new File(states, "kof97.pp1").isFile());
        assertTrue(manager.getSlotList()[1]);
        manager.resume();
        assertFalse(manager.isGamePause());
        // More than two frames past the saved one, so that loading has a visible step back.
        Host.waitFor("frames again", () -> ArcCore.getFrameCount() > frame + 2);
        manager.pause();
        manager.load(slot);
        // Loading slot 1 returns the frame count to the value saved while paused, so the count is
        // part of the saved state.
        assertEquals(frame, ArcCore.getFrameCount());
    }

    @Test
    public void scalingSettingReachesTheScreen() throws Exception {
        FbaMainActivity activity = startFba();
        EmuManager.getInstance().entrySetting();
        // The settings screen is started from the FBA screen and read from its shadow.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FbaPreferences.class.getName(), intent.getComponent().getClassName());
        FbaPreferences settings = Robolectric.buildActivity(FbaPreferences.class, intent).setup().get();
        ((ListPreference) settings.findPreference("FBA_PREF_LANDSCAPE_SCALING_MODE")).setValue("3");
        View surface = activity.findViewById(R.id.Surface);
        // Exact specs larger than the frame: with mode 3 set, the surface takes twice the core's
        // width and height rather than the space offered.
        surface.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        assertEquals(2 * ArcCore.WIDTH, surface.getMeasuredWidth());
        assertEquals(2 * ArcCore.HEIGHT, surface.getMeasuredHeight());
    }

    @Test
    public void backShowsTheExitDialog() throws Exception {
        FbaMainActivity activity = startFba();
        // Back on the game screen asks before leaving, in an AlertDialog with the sure_exit_game
        // text.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.sure_exit_game), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Finishing runs from the main looper, which the idle drains.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void gbaScreenRunsItsKeypadIntoTheCore() throws Exception {
        // The GBA screen is started directly, with only the ROM name.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameBoid.class).putExtra("pkgname", "demo.gba");
        ActivityController<GameBoid> gba = Robolectric.buildActivity(GameBoid.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        com.garteza.gba.Emulator core = GameBoidProxy.getInstance();
        assertTrue(core.getRomPath().endsWith("VSGameBox/roms/demo.gba"));
        // On the 480x400 GBA keypad, layout point (454, 272) is the A key.
        EmulatorTest.touch(gba.get().getInputView(), 454, 272, 480, 400);
        assertEquals(Keycodes.GAMEPAD_GBA_A, core.getKeyStates());
        // a second finger (id 2) on B, then lifted: A stays, B goes
        int[] a = {454, 272, 0};
        int[] b = {396, 320, 2};
        // The A finger keeps id 0 and the B finger has id 2 at index 1, so release by index and
        // release by id differ.
        EmulatorTest.fingers(gba.get().getInputView(), 400, MotionEvent.ACTION_POINTER_DOWN, a, b);
        assertEquals(Keycodes.GAMEPAD_GBA_AB, core.getKeyStates());
        // Index 1, id 2 lifts; only B may drop.
        EmulatorTest.fingers(gba.get().getInputView(), 400, MotionEvent.ACTION_POINTER_UP, a, b);
        assertEquals(Keycodes.GAMEPAD_GBA_A, core.getKeyStates());
        // the menu button presses no game key; its menu offers no settings: the GBA screen has none
        EmulatorTest.touch(gba.get().getInputView(), 281, 36, 480, 400);
        assertEquals(0, core.getKeyStates());
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertNotNull(menu.findViewWithTag(OperationWindow.SAVE_STATE));
        assertNull(menu.findViewWithTag(OperationWindow.SETTINGS));
        // Finished and torn down here, since closeScreen handles only the FBA controller.
        gba.get().finish();
        gba.pause().stop().destroy();
    }
}
