package cn.elreza.gamebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import cn.elreza.game.util.EmulatorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class, shortcut).setup().get();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(com.garteza.nes.EmulatorActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("mario.nes", started.getStringExtra("pkgname"));
    }
}
