package cn.elreza.gamebox.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.elreza.game.util.EmulatorManager;
import cn.elreza.gamebox.ActivityMain;
import cn.elreza.gamebox.DownloadHelper;
import cn.elreza.gamebox.Host;
import cn.elreza.gamebox.R;
import cn.elreza.gamebox.Screens;
import cn.elreza.gamebox.app.manager.ActivityGameMyanager;
import cn.elreza.gamebox.data.GameTaskInfo;
import cn.elreza.gamebox.ui.ActivityHpRecSreach;
import cn.elreza.gamebox.ui.site.SiteBridge;
import cn.elreza.ko.gm.GameManager;
import cn.elreza.ko.gm.download.core.DownloadEngine;
import cn.elreza.ko.gm.model.GameInfo;
import cn.elreza.lib.de.TaskInfo;

import com.zenvidex.mame4all.MAME4all;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubserver.StubServer;

/** My games, from the main screen's tab: downloaded and local games, view modes, sort, filter, delete, shortcut, launch. */
@RunWith(RobolectricTestRunner.class)
public class MyGamesTest {

    /** A ROM put on the SD card's ROM folder, where the app downloads too. */
    private File localRom;

    @Before
    public void setUp() throws Exception {
        Host.prepare();
        localRom = new File(EmulatorManager.getVsGameBoxDir(), "roms/alpha.nes");
        localRom.getParentFile().mkdirs();
        Files.write(localRom.toPath(), new byte[] {'N', 'E', 'S', 0x1a});
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    private static List<String> names(ActivityMyGame game) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < game.getVisibleCount(); i++) {
            View item = game.adapter.getView(i, null, game.gridView);
            names.add(((TextView) item.findViewById(R.id.title)).getText().toString());
        }
        return names;
    }

    private static void choose(ActivityMyGame game, int tabId) {
        game.titleBar.performClick();
        game.sortPopup.getContentView().findViewById(tabId).performClick();
    }

    private static void longPress(ActivityMyGame game, int position) {
        game.gridView.getOnItemLongClickListener().onItemLongClick(game.gridView,
                game.adapter.getView(position, null, game.gridView), position, position);
    }

    /** Queues the download of the served game Demo, demo.zip, as the store does: its task. */
    private static TaskInfo queueDemo(DownloadHelper helper) throws InterruptedException {
        TaskInfo task = new TaskInfo();
        task.url = "http://files.example/roms/demo.zip";
        task.mFileName = "demo.zip";
        GameTaskInfo demo = new GameTaskInfo();
        demo.mGameID = "7";
        demo.mGameName = "Demo";
        task.extra = demo;
        Host.waitFor("engine ready", () -> helper.addTask(task));
        return task;
    }

    @Test
    public void listsSwitchesSortsFiltersDeletesMakesShortcutAndLaunches() throws Exception {
        DownloadHelper helper = DownloadHelper.getInstance(RuntimeEnvironment.getApplication());
        TaskInfo task = queueDemo(helper);
        File part = new File(localRom.getParentFile(), "demo.zip.td");
        Host.waitFor("first bytes", () -> part.length() > 0 || new File(localRom.getParentFile(), "demo.zip").length() > 0);
        helper.pauseTask(task.mTaskId);

        // a download not done yet is not listed; once done it is
        ActivityMyGame game = (ActivityMyGame) Screens.openTab(Screens.startFromSplash(), ActivityMyGame.class);
        assertEquals(List.of("alpha"), names(game));
        helper.resumeTask(task.mTaskId);
        Host.waitFor("download done", () -> names(game).equals(List.of("Demo", "alpha")));
        // the sort button shows a word, and no Back that a tab's screen leaves unwired; the empty list's tip and
        // button hide with their layout
        assertTrue(game.titleBar.getWidth() > 0 && game.titleBar.getText().length() > 0);
        assertFalse(game.findViewById(R.id.leftButton).isShown());
        assertFalse(game.findViewById(R.id.empty_text).isShown() || game.findViewById(R.id.action_button).isShown());
        assertFalse("no sort guide for two games", game.findViewById(R.id.guide).isShown());

        choose(game, R.id.tabSortB);
        assertTrue(game.isGridMode());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, game.gridView.getNumColumns());
        assertTrue(game.getSharedPreferences("show_model", 0).getBoolean("GRIDMODEL", false));
        assertEquals(3, game.adapter.getCount()); // and the "add game" cell

        choose(game, R.id.tabSubE);
        assertEquals(List.of("alpha", "Demo"), names(game));

        choose(game, R.id.tabFilterH);
        assertEquals(List.of("alpha"), names(game));
        choose(game, R.id.tabFilterF);
        assertEquals(List.of("alpha", "Demo"), names(game));

        // a local ROM offers only delete
        longPress(game, 0);
        assertEquals(View.GONE, game.itemPopupButtonC.getVisibility());
        game.itemPopupButtonB.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogPositiveButton).performClick();
        assertFalse(localRom.exists());
        assertEquals(List.of("Demo"), names(game));

        // a download also offers a shortcut on the home screen
        longPress(game, 0);
        game.itemPopupButtonC.performClick();
        Intent shortcut = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).findFirst().get();
        assertEquals("Demo", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent launch = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(ActivityMain.class.getName(), launch.getComponent().getClassName());
        assertEquals("demo.zip", launch.getAction());

        // a tap on a game in the grid starts its emulator
        game.gridView.performItemClick(null, 0, 0);
        assertEquals(MAME4all.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    /** The home page search, opened from the main screen, once ko.gm's engine runs: its page. */
    private static WebView homeSearch(ActivityMain main) throws InterruptedException {
        WebView web = Screens.start(new Intent(main, ActivityHpRecSreach.class)).findViewById(R.id.webView);
        Host.waitFor("ko.gm's engine", () -> DownloadEngine.getInstance().isRunning());
        return web;
    }

    /** Waits for what ko.gm's engine tells its records; it polls each 1.5 s of the main looper's clock. */
    private static void waitForEngine(String what, BooleanSupplier done) throws InterruptedException {
        Host.waitFor(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            return done.getAsBoolean();
        });
    }

    /** Waits for ko.gm's game downloaded and stored. */
    private static void waitForStored(Supplier<GameInfo> game) throws InterruptedException {
        waitForEngine("the game stored", () -> {
            GameInfo stored = game.get();
            return stored != null && stored.getState() == 4;
        });
    }

    /** Serves ninja.nes's bytes at the game site's path: the first ones, then a byte each 50 ms, and the rest once released. */
    private static byte[] serveHeld(String path, CountDownLatch release) throws Exception {
        byte[] served = Files.readAllBytes(new File(StubServer.DATA, "www.romsite.example/roms/ninja.nes").toPath());
        StubServer.handle("www.romsite.example", path, (exchange, host) -> {
            // not kept alive: a download stopped midway would have the JDK's keep-alive cleaner read the trickle to its
            // end, holding the stream, while the stop's disconnect waits for it
            exchange.getResponseHeaders().set("Connection", "close");
            exchange.sendResponseHeaders(200, served.length);
            int sent = 1024;
            exchange.getResponseBody().write(served, 0, sent);
            exchange.getResponseBody().flush();
            try {
                while (!release.await(50, TimeUnit.MILLISECONDS) && sent < served.length - 1) {
                    exchange.getResponseBody().write(served[sent++]);
                    exchange.getResponseBody().flush();
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.getResponseBody().write(served, sent, served.length - sent);
        });
        return served;
    }

    /** Taps the game site's link to the held file on the page and waits for its first bytes; the download's .td. */
    private File tapLink(WebView web, String fileName, byte[] served) throws InterruptedException {
        File part = new File(localRom.getParentFile(), fileName + ".td");
        shadowOf(web).getDownloadListener().onDownloadStart("http://www.romsite.example/roms/" + fileName, "", "",
                "application/octet-stream", served.length);
        Host.waitFor("first bytes", () -> part.length() > 0);
        return part;
    }

    /**
     * A game picked on the home page search is listed once downloaded, not while it is a .td, and its Play opens its
     * emulator; deleted in my games, it can be picked and downloaded again (the page gives it a package name of its own).
     */
    @Test
    public void gameFromTheHomeSearchIsListedOnceDownloadedAndPlays() throws Exception {
        CountDownLatch looked = new CountDownLatch(1);
        // the server sends the first bytes, and the rest once my games has been looked at
        byte[] served = serveHeld("/roms/held.nes", looked);
        ActivityMain main = Screens.startFromSplash();
        WebView web = homeSearch(main);
        File held = new File(localRom.getParentFile(), "held.nes");
        // picked, downloaded, listed and played; deleted in my games, it is picked again and does the same
        for (int round = 0; round < 2; round++) {
            ((SiteBridge) shadowOf(web).getJavascriptInterface("game")).down(78, "http://www.romsite.example/roms/held.nes",
                    "held.nes", "application/octet-stream", 2, "Held", "", 0.02);
            if (round == 0) {
                Host.waitFor("first bytes", () -> new File(localRom.getParentFile(), "held.nes.td").length() > 0);
                assertEquals(List.of("alpha"), names((ActivityMyGame) Screens.openTab(main, ActivityMyGame.class)));
                looked.countDown();
            }
            waitForStored(() -> GameManager.getInstance().getGame(78));
            assertArrayEquals(served, Files.readAllBytes(held.toPath()));
            Screens.openTab(main, ActivityGameMyanager.class);
            ActivityMyGame game = (ActivityMyGame) Screens.openTab(main, ActivityMyGame.class);
            assertEquals(List.of("alpha", "held"), names(game).stream().sorted().toList());
            game.adapter.getView(names(game).indexOf("held"), null, game.gridView).findViewById(R.id.more).performClick();
            assertEquals(com.garteza.nes.EmulatorActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
            if (round == 0) {
                Screens.openTab(main, ActivityGameMyanager.class);
                game = (ActivityMyGame) Screens.openTab(main, ActivityMyGame.class);
                longPress(game, names(game).indexOf("held"));
                game.itemPopupButtonB.performClick();
                ShadowDialog.getLatestDialog().findViewById(R.id.dialogPositiveButton).performClick();
                assertEquals(List.of("alpha"), names(game));
                // the engine drops the record, then its task (the row last), on its own thread
                Host.waitFor("ko.gm's record and task dropped", () -> GameManager.getInstance().getGame(78) == null
                        && GameManager.getInstance().getTask(78) == null);
            }
        }
    }

    /** Android updates a game's app (removes it as replaced) and removes another's: the updated one stays in my games. */
    @Test
    public void gameOfAnUpdatedAppStaysListedAndThatOfARemovedAppGoes() throws Exception {
        ActivityMain main = Screens.startFromSplash();
        SiteBridge page = (SiteBridge) shadowOf(homeSearch(main)).getJavascriptInterface("game");
        page.down(80, "http://www.romsite.example/roms/star.nes", "star.nes", "application/octet-stream", 2, "com.romsite.star", "", 0.02);
        page.down(81, "http://www.romsite.example/roms/ninja.nes", "ninja.nes", "application/octet-stream", 2, "com.romsite.ninja", "", 0.02);
        waitForStored(() -> GameManager.getInstance().getGame(80));
        waitForStored(() -> GameManager.getInstance().getGame(81));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED,
                Uri.fromParts("package", "com.romsite.star", null)).putExtra(Intent.EXTRA_REPLACING, true));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED,
                Uri.fromParts("package", "com.romsite.ninja", null)));
        // the engine drops records in turn: the removed app's game gone, the updated one's would be too
        Host.waitFor("the removed app's game dropped", () -> GameManager.getInstance().getGame(81) == null);
        assertEquals(List.of("alpha", "star"), names((ActivityMyGame) Screens.openTab(main, ActivityMyGame.class)).stream().sorted().toList());
    }

    /** A link's game whose download a card eject cut off (ko.gm recycles it): the link tapped once the card is back downloads it. */
    @Test
    public void linkCutOffByACardEjectIsDownloadedOnceTheCardIsBack() throws Exception {
        CountDownLatch dropped = new CountDownLatch(1);
        byte[] served = serveHeld("/roms/long2.nes", dropped);
        ActivityMain main = Screens.startFromSplash();
        WebView web = homeSearch(main);
        File part = tapLink(web, "long2.nes", served);
        int cut = GameManager.getInstance().findGame("long2.nes").getGameId();
        Uri card = Uri.fromFile(Environment.getExternalStorageDirectory());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_EJECT, card));
        Host.waitFor("the task and its file dropped", () -> GameManager.getInstance().getTask(cut) == null && !part.exists());
        dropped.countDown();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, card));

        shadowOf(web).getDownloadListener().onDownloadStart("http://www.romsite.example/roms/long2.nes", "", "",
                "application/octet-stream", served.length);
        waitForStored(() -> GameManager.getInstance().findGame("long2.nes"));
        assertArrayEquals(served, Files.readAllBytes(new File(localRom.getParentFile(), "long2.nes").toPath()));
        assertEquals(List.of("alpha", "long2"), names((ActivityMyGame) Screens.openTab(main, ActivityMyGame.class)).stream().sorted().toList());
    }

    /** A link's download paused by the PAUSE_ENGINE broadcast goes on at RESUME_ENGINE, ends whole and is listed. */
    @Test
    public void linkPausedByTheEngineBroadcastGoesOnAtResume() throws Exception {
        CountDownLatch paused = new CountDownLatch(1);
        byte[] served = serveHeld("/roms/long3.nes", paused);
        ActivityMain main = Screens.startFromSplash();
        WebView web = homeSearch(main);
        tapLink(web, "long3.nes", served);
        int id = GameManager.getInstance().findGame("long3.nes").getGameId();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("cn.elreza.ko.permission.PAUSE_ENGINE"));
        waitForEngine("the task paused", () -> GameManager.getInstance().getTask(id).getStatus() == 2);
        paused.countDown();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("cn.elreza.ko.permission.RESUME_ENGINE"));
        waitForStored(() -> GameManager.getInstance().getGame(id));
        assertArrayEquals(served, Files.readAllBytes(new File(localRom.getParentFile(), "long3.nes").toPath()));
        assertEquals(List.of("alpha", "long3"), names((ActivityMyGame) Screens.openTab(main, ActivityMyGame.class)).stream().sorted().toList());
    }

    /** The view mode, sort and filter chosen, and the order of the games played, are found again at a new start. */
    @Test
    public void choicesAndRecentPlaysAreKeptAtANewStart() throws Exception {
        Files.write(new File(localRom.getParentFile(), "beta.nes").toPath(), new byte[] {'N', 'E', 'S', 0x1a});
        new ZipOutputStream(new FileOutputStream(new File(localRom.getParentFile(), "kof.zip"))).close();
        ActivityMain main = Screens.startFromSplash();
        ActivityMyGame game = (ActivityMyGame) Screens.openTab(main, ActivityMyGame.class);
        for (int tab : new int[] {R.id.tabSortB, R.id.tabSubD, R.id.tabFilterH}) {
            choose(game, tab);
        }
        for (String played : new String[] {"alpha", "beta"}) {
            game.gridView.performItemClick(null, names(game).indexOf(played), 0);
            Thread.sleep(5);
        }

        Host.restart(main);
        ActivityMyGame again = (ActivityMyGame) Screens.openTab(Screens.startFromSplash(), ActivityMyGame.class);
        assertEquals(4, again.gridView.getNumColumns());
        assertEquals(List.of("beta", "alpha"), names(again));
    }

    /**
     * My games shown when Android ends the process: made anew in a new process, before the download service is bound, it
     * lists the downloaded game by its name once the service is (it listed only the file's name, as a game on the card).
     */
    @Test
    public void myGamesMadeAnewInANewProcessListsTheDownloadedGame() throws Exception {
        DownloadHelper helper = DownloadHelper.getInstance(RuntimeEnvironment.getApplication());
        queueDemo(helper);
        Host.waitFor("download done", () -> helper.fileExists("demo.zip"));
        ActivityMain main = Screens.startFromSplash();
        Screens.openTab(main, ActivityMyGame.class);
        ActivityMyGame again = (ActivityMyGame) Screens.currentTab(Screens.madeAnewInANewProcess(main));
        Host.waitFor("the downloaded game by its name", () -> names(again).equals(List.of("Demo", "alpha")));
    }

    /** With more than eight games the sort guide shows over the list, once; a tap hides it. */
    @Test
    public void sortGuideShowsForManyGames() throws Exception {
        for (int i = 0; i < 8; i++) {
            Files.write(new File(localRom.getParentFile(), "game" + i + ".nes").toPath(), new byte[] {'N', 'E', 'S', 0x1a});
        }
        ActivityMyGame game = (ActivityMyGame) Screens.openTab(Screens.startFromSplash(), ActivityMyGame.class);
        View guide = game.findViewById(R.id.guide);
        assertTrue(guide.isShown() && guide.getHeight() > 0);
        guide.performClick();
        assertFalse(guide.isShown());
    }

    /** The device turned on my games: the main screen, made anew, still shows them, as a list in two columns. */
    @Test
    public void turnedDeviceKeepsMyGamesInLandscapeColumns() {
        ActivityMain main = Screens.startFromSplash();
        Screens.openTab(main, ActivityMyGame.class);
        RuntimeEnvironment.setQualifiers("+land");
        ActivityController<?> turned = Screens.controller(main).configurationChange().visible();
        ActivityMyGame game = (ActivityMyGame) Screens.currentTab((ActivityMain) turned.get());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, game.gridView.getNumColumns());
    }

    /** Once the game's popup has been used and closed, Back leaves my games (the main screen) at once. */
    @Test
    public void backAfterTheItemPopupLeaves() throws Exception {
        ActivityMain main = Screens.startFromSplash();
        ActivityMyGame game = (ActivityMyGame) Screens.openTab(main, ActivityMyGame.class);
        longPress(game, 0);
        game.itemPopupButtonB.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogNegativeButton).performClick();
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    /**
     * An archive on the card holding no console ROM (an arcade set's chips, some without an extension) is one arcade
     * game: its Play opens the arcade screen, with the screen's own button count where no gamename.bin line gives one.
     */
    @Test
    public void localArcadeArchiveIsListedOnceAndPlaysOnTheArcade() throws Exception {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(localRom.getParentFile(), "kof.zip")))) {
            zip.putNextEntry(new ZipEntry("kof.bin"));
            zip.putNextEntry(new ZipEntry("kof_p1"));
        }
        ActivityMyGame game = (ActivityMyGame) Screens.openTab(Screens.startFromSplash(), ActivityMyGame.class);
        List<String> names = names(game);
        assertEquals(List.of("alpha", "kof"), names.stream().sorted().toList());
        game.adapter.getView(names.indexOf("kof"), null, game.gridView).findViewById(R.id.more).performClick();
        Intent play = shadowOf(game).getNextStartedActivity();
        assertEquals(MAME4all.class.getName(), play.getComponent().getClassName());
        assertEquals(4, play.getIntExtra("numofbutton", 4)); // as the arcade screen reads it, its default
    }

    /** An archive on the card holding two console ROMs is one game. */
    @Test
    public void localArchiveOfTwoConsoleRomsIsListedOnce() throws Exception {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(localRom.getParentFile(), "pair.zip")))) {
            zip.putNextEntry(new ZipEntry("a.nes"));
            zip.putNextEntry(new ZipEntry("b.nes"));
        }
        ActivityMyGame game = (ActivityMyGame) Screens.openTab(Screens.startFromSplash(), ActivityMyGame.class);
        assertEquals(List.of("alpha", "pair"), names(game).stream().sorted().toList());
    }
}
