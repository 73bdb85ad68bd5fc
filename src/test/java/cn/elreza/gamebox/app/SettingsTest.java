/*
 * Checks, under Robolectric, that the download settings screen stores each check box and the
 * thread count in ConfigUtils and passes the count to the download engine. The engine is reached
 * through private fields by reflection, once the helper's service is bound. After the changes, the
 * test reopens the settings screen and then restarts the app, checking each time that the values
 * and the full screen window flag are kept. Before each test, setUp prepares the host and binds
 * the helper; after all tests, the stub server is stopped once.
 */
package cn.elreza.gamebox.app;

import static org.junit.Assert.assertEquals;

import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.elreza.game.util.ConfigUtils;
import cn.elreza.gamebox.ActivityMain;
import cn.elreza.gamebox.DownloadHelper;
import cn.elreza.gamebox.Host;
import cn.elreza.gamebox.R;
import cn.elreza.gamebox.Screens;
import cn.elreza.lib.de.DownloadEngine;
import cn.elreza.lib.de.DownloadService;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The download settings, from the main menu: they are kept, and the thread count reaches the download engine. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Each check box with the setting it stands for. */
    private static final int[] BOXES = {R.id.wifi_checkbox, R.id.pause_checkbox, R.id.fullscreen_checkbox, R.id.vibrate_checkbox, R.id.sound_checkbox};
    /**
     * Each getter stands at the same index as its box in BOXES, so index i pairs a box with its
     * setting; index 2 is full screen, which the window flag checks later rely on.
     */
    private static final List<BooleanSupplier> SETTINGS = List.of(ConfigUtils::isWifiOnly, ConfigUtils::isPauseInBackground,
            ConfigUtils::isFullscreen, ConfigUtils::isVibrate, ConfigUtils::isSoundEnabled);

    private DownloadHelper helper;

    @Before
    public void setUp() throws Exception {
        Host.prepare();
        helper = bound();
    }

    /** The app's download helper, once its service is bound. */
    private static DownloadHelper bound() throws Exception {
        DownloadHelper helper = DownloadHelper.getInstance(RuntimeEnvironment.getApplication());
        // The field is private and is read by reflection; binding happens asynchronously, so the
        // read is repeated until it turns true.
        Field bound = DownloadHelper.class.getDeclaredField("serviceBound");
        bound.setAccessible(true);
        Host.waitFor("service bound", () -> getBoolean(bound, helper));
        return helper;
    }

    /** The download engine of the helper's service. */
    private static DownloadEngine engine(DownloadHelper helper) throws Exception {
        Field service = DownloadHelper.class.getDeclaredField("downloadService");
        service.setAccessible(true);
        Field engine = DownloadService.class.getDeclaredField("engine");
        engine.setAccessible(true);
        // Two hops, from the helper to its service and from the service to its engine; renaming
        // either field makes getDeclaredField throw NoSuchFieldException.
        return (DownloadEngine) engine.get(service.get(helper));
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    private static boolean getBoolean(Field field, Object owner) {
        try {
            return field.getBoolean(owner);
        } catch (IllegalAccessException e) {
            // Turns the checked exception into a test failure, so this method can be called inside
            // the wait lambda.
            throw new AssertionError(e);
        }
    }

    private static boolean checked(ActivitySetting setting, int id) {
        return ((CheckBox) setting.findViewById(id)).isChecked();
    }

    @Test
    public void settingsAreKeptAndReachTheDownloadEngine() throws Exception {
        ActivityMain main = Screens.startFromSplash();
        DownloadEngine engine = engine(helper);
        // once the engine runs, the settings show how many downloads it runs at once, of 1 to 3
        Host.waitFor("engine's count kept", () -> ConfigUtils.getThreadCount() == engine.getMaxTaskCount());
        ActivitySetting setting = (ActivitySetting) Screens.chooseMenuItem(main, R.id.mainmenu_setting);
        SeekBar threads = (SeekBar) setting.findViewById(R.id.thread_seekbar);
        assertEquals(String.valueOf(engine.getMaxTaskCount()), ((TextView) setting.findViewById(R.id.thread_count)).getText().toString());
        // A max of 2 gives progress 0 to 2 for a count of 1 to 3, so progress 1 means count 2, as
        // the checks after the loop confirm.
        assertEquals(2, threads.getMax());
        threads.setProgress(1);
        boolean[] chosen = new boolean[BOXES.length];
        for (int i = 0; i < BOXES.length; i++) {
            // The expected value is the opposite of the stored one, so the test holds whatever the
            // settings were before; one click must flip both the box and the setting.
            chosen[i] = !SETTINGS.get(i).getAsBoolean();
            setting.findViewById(BOXES[i]).performClick();
            assertEquals(chosen[i], checked(setting, BOXES[i]));
            assertEquals(chosen[i], SETTINGS.get(i).getAsBoolean());
        }
        assertEquals("2", ((TextView) setting.findViewById(R.id.thread_count)).getText().toString());
        assertEquals(2, ConfigUtils.getThreadCount());
        assertEquals(2, engine.getMaxTaskCount());

        setting.finish();
        // the main screen, in front again, follows the full screen setting, as each of its tab screens does
        Screens.controller(main).pause().resume();
        // FLAG_FULLSCREEN must be set exactly when the full screen box (index 2) was left checked.
        assertEquals(chosen[2], (main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        ActivitySetting again = (ActivitySetting) Screens.chooseMenuItem(main, R.id.mainmenu_setting);
        assertEquals(1, ((SeekBar) again.findViewById(R.id.thread_seekbar)).getProgress());
        for (int i = 0; i < BOXES.length; i++) {
            assertEquals(chosen[i], checked(again, BOXES[i]));
        }

        // a new start finds them again, and its download engine runs the count chosen
        Host.restart(again, main);
        ActivityMain next = Screens.startFromSplash();
        assertEquals(chosen[2], (next.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // The restart brings a new helper and service, so binding and the engine are looked up
        // again; the wait covers the engine taking its count from the settings as it starts.
        DownloadEngine started = engine(bound());
        Host.waitFor("engine's count kept", () -> ConfigUtils.getThreadCount() == started.getMaxTaskCount());
        assertEquals(2, started.getMaxTaskCount());
        ActivitySetting kept = (ActivitySetting) Screens.chooseMenuItem(next, R.id.mainmenu_setting);
        assertEquals(1, ((SeekBar) kept.findViewById(R.id.thread_seekbar)).getProgress());
        for (int i = 0; i < BOXES.length; i++) {
            assertEquals(chosen[i], checked(kept, BOXES[i]));
        }
    }
}
