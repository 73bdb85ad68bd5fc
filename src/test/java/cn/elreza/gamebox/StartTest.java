package cn.elreza.gamebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import cn.elreza.game.util.EmulatorManager;
import cn.elreza.gamebox.app.ActivityMyGame;
import cn.elreza.gamebox.app.store.ActivityStoreHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensMainScreen() {
        ActivityMain main = Screens.startFromSplash();
        assertNotNull(main);
        assertTrue(BoxApplication.getInstance() instanceof BoxApplication);
        assertNotNull(main.findViewById(R.id.tabhost));
    }

    @Test
    public void homeScreenShortcutStartsTheGame() throws Exception {
        Host.prepare();
        File rom = new File(EmulatorManager.getVsGameBoxDir(), "roms/mario.nes");
        rom.getParentFile().mkdirs();
        Files.write(rom.toPath(), new byte[64]);
        // The intent Utils.addShortcut puts on the home screen.
        Intent shortcut = new Intent("mario.nes").setComponent(new ComponentName("cn.elreza.gamebox", ActivityMain.class.getName()))
                .putExtra("pkgname", "mario.nes").putExtra("numofbutton", 2).putExtra("bplusx", 0).putExtra("emutype", 2);
        ActivityController<ActivityMain> main = Robolectric.buildActivity(ActivityMain.class, shortcut).setup();
        Intent started = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(com.garteza.nes.EmulatorActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("mario.nes", started.getStringExtra("pkgname"));

        // Android hands a second shortcut to the main screen as its launch mode says: a single task
        // reuses the running one, the standard mode creates another, which closes after the game
        if (main.get().getPackageManager().getActivityInfo(shortcut.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
            main.newIntent(shortcut);
        } else {
            Robolectric.buildActivity(ActivityMain.class, shortcut).setup().pause().stop().destroy();
        }
        // the main screen's taps still work: my games' button back to the store opens it
        Activity game = Screens.openTab(main.get(), ActivityMyGame.class);
        game.findViewById(R.id.action_button).performClick();
        assertTrue(Screens.follow(game) instanceof ActivityStoreHome);
    }
}
