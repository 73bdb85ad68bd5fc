package cn.elreza.gamebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;

import cn.elreza.game.util.EmulatorManager;
import cn.elreza.gamebox.app.ActivityMyGame;
import cn.elreza.gamebox.app.ActivitySetting;
import cn.elreza.gamebox.app.manager.ActivityGameMyanager;
import cn.elreza.gamebox.app.site.ActivitySiteManager;
import cn.elreza.gamebox.app.store.ActivityGameCategory;
import cn.elreza.gamebox.app.store.ActivityStoreHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensMainScreenWithEachTabsScreenInside() {
        ActivityMain main = Screens.startFromSplash();
        assertTrue(BoxApplication.getInstance() instanceof BoxApplication);
        // the store home, then each tab's screen, stands inside the main screen, above the tab bar
        ViewGroup content = main.findViewById(android.R.id.tabcontent);
        View bar = main.findViewById(android.R.id.tabs);
        assertTrue(Screens.currentTab(main) instanceof ActivityStoreHome);
        for (Class<? extends Activity> screen : Arrays.asList(ActivityGameCategory.class, ActivitySiteManager.class,
                ActivityMyGame.class, ActivityGameMyanager.class, ActivityStoreHome.class)) {
            Activity tab = Screens.openTab(main, screen);
            assertTrue(screen.isInstance(tab));
            View shown = tab.getWindow().getDecorView();
            assertEquals(content, shown.getParent());
            assertTrue(shown.isShown() && shown.getHeight() > 0 && bar.isShown() && bar.getTop() >= content.getBottom());
        }
    }

    @Test
    public void backAndTheTitleBarsMenuReachTheMainScreen() {
        ActivityMain main = Screens.startFromSplash();
        // the title bar's Menu on my games shows the main screen's menu, whose items act
        Screens.openTab(main, ActivityMyGame.class).findViewById(R.id.menu).performClick();
        List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        ListView menu = list(windows.get(windows.size() - 1));
        assertEquals(4, menu.getCount());
        menu.performItemClick(null, 0, 0);
        assertTrue(Screens.follow(main) instanceof ActivitySetting);
        // Back on the store home, which leaves it to its holder, closes the main screen
        Screens.openTab(main, ActivityStoreHome.class);
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void homeScreenShortcutStartsTheGameOnce() throws Exception {
        Host.prepare();
        File rom = new File(EmulatorManager.getVsGameBoxDir(), "roms/mario.nes");
        rom.getParentFile().mkdirs();
        Files.write(rom.toPath(), new byte[64]);
        // The intent Utils.addShortcut puts on the home screen.
        Intent shortcut = new Intent("mario.nes").setComponent(new ComponentName("cn.elreza.gamebox", ActivityMain.class.getName()))
                .putExtra("pkgname", "mario.nes").putExtra("numofbutton", 2).putExtra("bplusx", 0).putExtra("emutype", 2);
        ActivityController<ActivityMain> main = Robolectric.buildActivity(ActivityMain.class, shortcut).setup();
        Intent started = shadowOf((Activity) main.get()).getNextStartedActivity();
        assertEquals(com.garteza.nes.EmulatorActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("mario.nes", started.getStringExtra("pkgname"));

        // Android hands a second shortcut to the main screen as its launch mode says: a single task
        // reuses the running one, the standard mode creates another, which closes after the game
        if (main.get().getPackageManager().getActivityInfo(shortcut.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
            main.newIntent(shortcut);
        } else {
            Robolectric.buildActivity(ActivityMain.class, shortcut).setup().pause().stop().destroy();
        }
        // back on the main screen, my games; the device turned: the screen, made anew, starts no game and keeps the tab
        Screens.openTab(main.get(), ActivityMyGame.class);
        RuntimeEnvironment.setQualifiers("+land");
        main.configurationChange().visible();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // the main screen's taps still work: my games' button back to the store opens it
        Activity game = Screens.currentTab(main.get());
        assertTrue(game instanceof ActivityMyGame);
        game.findViewById(R.id.action_button).performClick();
        assertTrue(Screens.currentTab(main.get()) instanceof ActivityStoreHome);
    }

    private static ListView list(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
