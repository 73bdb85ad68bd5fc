/*
 * Checks that a setting chosen on an emulator settings screen (NES, SNES, arcade and enhanced
 * arcade) reaches the matching emulator screen. set opens a settings screen and clicks a
 * preference by key as a user would. open starts an emulator screen on demo.zip, which is copied
 * into the roms folder before each test. touch maps a point in the keypad's 480 by 320 layout
 * units onto the view. Vibration is checked through the shadow vibrator's last duration and key
 * presses through the emulator's key-state bits. After each test the arcade core gets setValue(2,
 * 1), and any loaded NES or SNES ROM is unloaded.
 */
package cn.elreza.gamebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import cn.elreza.game.input.OperationWindow;

import com.garteza.nes.EmulatorSettings;
import com.zenvidex.mame4all.MAME4all;
import com.zenvidex.mame4all.prefs.UserPreferences;
import com.zenvidex.mame4droid.MAME4droid;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVibrator;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

/** Each emulator settings screen saves a setting that its emulator screen then reads. */
@RunWith(RobolectricTestRunner.class)
public class EmulatorSettingsTest {

    @Before
    public void placeRom() throws Exception {
        File rom = new File(Environment.getExternalStorageDirectory(), "VSGameBox/roms/demo.zip");
        rom.getParentFile().mkdirs();
        // The emulator screens find the rom by the pkgname extra that open passes, so the served
        // file is copied here under the same name.
        Files.copy(new File(StubServer.DATA, "files.example/roms/demo.zip").toPath(), rom.toPath());
    }

    @After
    public void stopCores() {
        com.zenvidex.mame4all.Emulator.setValue(2, 1);
        if (com.garteza.Emulator.getInstance() != null) {
            com.garteza.Emulator.getInstance().unloadROM();
        }
    }

    /** Clicks the setting in the screen's list, as the user does. */
    private static <T extends PreferenceActivity> T set(Class<T> screen, String key) {
        // setup runs the screen up to resumed, and idling the main looper lets the preference list
        // fill before it is searched.
        T activity = Robolectric.buildActivity(screen).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The row whose preference key matches is clicked through the ListView, which flips a
            // checkbox setting; clicking it again turns the setting back off.
            if (key.equals(((android.preference.Preference) list.getAdapter().getItem(i)).getKey())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return activity;
            }
        }
        // An unknown key fails the test instead of silently doing nothing.
        throw new AssertionError("no setting " + key);
    }

    private static <T extends Activity> T open(Class<T> screen) {
        // The pkgname extra names the rom that placeRom put in place.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("pkgname", "demo.zip");
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void touch(View view, int action, int x, int y) {
        // The layout is scaled to fit while keeping its ratio and then centered. In a 960x480
        // view, scale is min(2, 1.5) = 1.5, so x 425 maps to (960 - 720) / 2 + 637.5 = 757.5 and y
        // 215 maps to 0 + 322.5.
        float scale = Math.min(view.getWidth() / 480f, view.getHeight() / 320f);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action,
                (view.getWidth() - 480 * scale) / 2 + x * scale, (view.getHeight() - 320 * scale) / 2 + y * scale, 0));
    }

    private static boolean vibrated() {
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        // True only when the last vibration lasted exactly 33 milliseconds.
        return shadowOf(vibrator).getMilliseconds() == 33;
    }

    @Test
    public void nesVibrationSettingAlsoFromTheGameMenu() {
        set(EmulatorSettings.class, "nes_enableVibrator");
        com.garteza.nes.EmulatorActivity nes = open(com.garteza.nes.EmulatorActivity.class);
        // With the setting on, pressing at (425, 215) vibrates.
        touch(nes.getInputView(), MotionEvent.ACTION_DOWN, 425, 215);
        assertTrue(vibrated());
        touch(nes.getInputView(), MotionEvent.ACTION_UP, 425, 215);

        // turned off from the game's menu: the keypad no longer vibrates once the game is back
        nes.onOption();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewWithTag(OperationWindow.SETTINGS).performClick();
        Intent settings = shadowOf(nes).getNextStartedActivityForResult().intent;
        set(EmulatorSettings.class, "nes_enableVibrator");
        // Clearing the recorded duration stops the earlier vibration from satisfying the check
        // below.
        ShadowVibrator.reset();
        // The game screen gets RESULT_CANCELED back from settings, and the keypad must still
        // reflect the change.
        shadowOf(nes).receiveResult(settings, Activity.RESULT_CANCELED, null);
        touch(nes.getInputView(), MotionEvent.ACTION_DOWN, 425, 215);
        assertFalse(vibrated());
    }

    @Test
    public void snesStickDeadZoneSettingIsANumber() {
        // The dead-zone list value is set directly instead of through its dialog.
        com.garteza.snes.EmulatorSettings settings = Robolectric.buildActivity(com.garteza.snes.EmulatorSettings.class).setup().get();
        ((ListPreference) settings.findPreference("snes_AnalogDZ")).setValue("5");
        com.garteza.snes.EmulatorActivity snes = open(com.garteza.snes.EmulatorActivity.class);
        View pad = snes.getInputView();
        // the stick's area is 190 units wide around (105, 205): 19 units down is inside the wide dead zone
        touch(pad, MotionEvent.ACTION_DOWN, 105, 224);
        assertEquals(0, snes.getEmulator().getKeyStates());
        // (105, 262) is 57 units below the center, outside the dead zone, so the key state becomes
        // 0x400.
        touch(pad, MotionEvent.ACTION_MOVE, 105, 262);
        assertEquals(0x400, snes.getEmulator().getKeyStates());
    }

    @Test
    public void nesDirectionPadFourWayAndDeadZone() {
        // The click turns four-way mode on, and the dead zone of 4 is then set as a list value.
        EmulatorSettings settings = set(EmulatorSettings.class, "nes_dpad4Way");
        ((ListPreference) settings.findPreference("nes_dpadDeadZone")).setValue("4");
        View pad = open(com.garteza.nes.EmulatorActivity.class).getInputView();
        // the stick's area is 200 units wide around (110, 160): 20 units down is inside the widest dead zone
        touch(pad, MotionEvent.ACTION_DOWN, 110, 180);
        assertEquals(0, com.garteza.Emulator.getInstance().getKeyStates());
        // down and right, more right than down: right alone
        touch(pad, MotionEvent.ACTION_MOVE, 180, 210);
        // From the center (110, 160) this point is 70 to the right and 50 down; in four-way mode
        // only the right bit, 0x80, is set.
        assertEquals(0x80, com.garteza.Emulator.getInstance().getKeyStates());
    }

    /** At the faintest keypad opacity the stick is as faint as the buttons. */
    @Test
    public void nesStickFollowsTheKeypadOpacity() {
        EmulatorSettings settings = Robolectric.buildActivity(EmulatorSettings.class).setup().get();
        ((ListPreference) settings.findPreference("nes_vkeypadTransparency")).setValue("0");
        RuntimeEnvironment.setQualifiers("land"); // the game screen's orientation, where the opacity applies
        View pad = open(com.garteza.nes.EmulatorActivity.class).getInputView();
        List<Integer> alphas = new ArrayList<>();
        // The canvas records each drawBitmap's paint alpha in draw order and draws nothing.
        pad.draw(new Canvas(Bitmap.createBitmap(pad.getWidth(), pad.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                alphas.add(paint.getAlpha());
            }
        });
        // the stick, then the eight buttons
        assertEquals(Collections.nCopies(9, 30), alphas);
    }

    /** The NES screen offers no setting that the keypad doesn't act on; both keypads name their opacity. */
    @Test
    public void keypadSettingsOfferWhatActsAndNameTheOpacity() {
        EmulatorSettings nes = Robolectric.buildActivity(EmulatorSettings.class).setup().get();
        // These press settings must not appear on the NES screen.
        for (String key : new String[]{"nes_inBetweenPress", "nes_pointSizePress", "nes_pointSizePressThreshold"}) {
            assertNull(key, nes.findPreference(key));
        }
        assertEquals("Keypad opacity", nes.findPreference("nes_vkeypadTransparency").getTitle());
        assertEquals("Keypad opacity", Robolectric.buildActivity(com.garteza.snes.EmulatorSettings.class).setup().get()
                .findPreference("snes_vkeypadTransparency").getTitle());
    }

    @Test
    public void arcadeVibrationSetting() {
        set(UserPreferences.class, "PREF_VIBRATE");
        // The arcade screen reads PREF_VIBRATE from its own preferences, so a press at (315, 245)
        // vibrates.
        MAME4all arcade = open(MAME4all.class);
        touch(arcade.getInputView(), MotionEvent.ACTION_DOWN, 315, 245);
        assertTrue(vibrated());
    }

    @Test
    public void enhancedArcadeTiltSettingIsItsOwn() {
        set(com.zenvidex.mame4droid.prefs.UserPreferences.class, "PREF_TILT_SENSOR");
        // Tilt is turned on only in the enhanced arcade's preferences, so its screen has a tilt
        // sensor while the plain arcade screen has none.
        assertNotNull(open(MAME4droid.class).getInputHandler().getTiltSensor());
        assertNull(open(MAME4all.class).getInputHandler().getTiltSensor());
    }
}
