package cn.elreza.gamebox.app.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.elreza.game.util.EmulatorManager;
import cn.elreza.gamebox.AccountsTest;
import cn.elreza.gamebox.ActivityGuide;
import cn.elreza.gamebox.ActivityMain;
import cn.elreza.gamebox.DownloadHelper;
import cn.elreza.gamebox.Host;
import cn.elreza.gamebox.R;
import cn.elreza.gamebox.Screens;
import cn.elreza.gamebox.app.ActivityAbout;
import cn.elreza.gamebox.app.ActivityMyGame;
import cn.elreza.gamebox.app.ActivitySetting;
import cn.elreza.gamebox.app.rec.ActivityAppRecommend;
import cn.elreza.gamebox.data.GameTaskInfo;
import cn.elreza.lib.de.TaskInfo;

import com.garteza.nes.EmulatorSettings;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** The game manager, from the main screen's tab: the download queue and the "more" page's entries. */
@RunWith(RobolectricTestRunner.class)
public class ManagerTest {

    private DownloadHelper helper;

    @Before
    public void setUp() throws Exception {
        Host.prepare();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /** Opens the manager tab; with no download queued it shows the "more" page. */
    private ActivityGameMyanager openManager() {
        ActivityGameMyanager manager = (ActivityGameMyanager) Screens.openTab(Screens.startFromSplash(), ActivityGameMyanager.class);
        helper = DownloadHelper.getInstance(manager);
        return manager;
    }

    private static View more(ActivityGameMyanager manager, int id) {
        return manager.fragments[1].getView().findViewById(id);
    }

    private static Activity press(ActivityGameMyanager manager, int id) {
        more(manager, id).performClick();
        return Screens.follow(manager);
    }

    /** Queues the download of the served file into the ROM folder under that name. */
    private TaskInfo add(String served, String fileName) throws InterruptedException {
        TaskInfo task = new TaskInfo();
        task.url = "http://files.example/roms/" + served;
        task.mFileName = fileName;
        GameTaskInfo game = new GameTaskInfo();
        game.mGameID = "11";
        game.mGameName = "Demo";
        task.extra = game;
        Host.waitFor("engine ready", () -> helper.addTask(task));
        return task;
    }

    @Test
    public void queueOpenedListsTheDownloadsMadeBefore() throws Exception {
        ActivityMain main = Screens.startFromSplash();
        helper = DownloadHelper.getInstance(main);
        TaskInfo task = add("missing.zip", "missing.zip");
        Host.waitFor("download failed", () -> helper.getTaskState(task.mTaskId) == 4);
        // no download runs, so the engine sends no progress: the queue lists its tasks as it opens
        ActivityGameMyanager manager = (ActivityGameMyanager) Screens.openTab(main, ActivityGameMyanager.class);
        DownloadListFragment queue = (DownloadListFragment) manager.fragments[0];
        assertEquals(1, queue.adapter.getCount());
        assertEquals("Demo", ((TaskViewHolder) queue.adapter.getView(0, null, queue.listView).getTag()).title.getText().toString());
    }

    /** A paused download is kept at a new start: the queue lists it, its Resume finishes it into my games. */
    @Test
    public void pausedDownloadIsKeptAtANewStartAndFinishesIntoMyGames() throws Exception {
        ActivityMain main = Screens.startFromSplash();
        helper = DownloadHelper.getInstance(main);
        TaskInfo task = add("demo.zip", "kept.zip");
        File part = new File(Environment.getExternalStorageDirectory(), "VSGameBox/roms/kept.zip.td");
        Host.waitFor("first bytes", () -> part.length() > 0);
        helper.pauseTask(task.mTaskId);
        Host.waitFor("paused", () -> task.mTaskState == 2);

        Host.restart(main);
        ActivityMain again = Screens.startFromSplash();
        ActivityGameMyanager manager = (ActivityGameMyanager) Screens.openTab(again, ActivityGameMyanager.class);
        DownloadListFragment queue = (DownloadListFragment) manager.fragments[0];
        Host.waitFor("kept row", () -> queue.adapter.getCount() == 1);
        TaskViewHolder row = (TaskViewHolder) queue.adapter.getView(0, null, queue.listView).getTag();
        assertEquals("Demo", row.title.getText().toString());
        row.pauseButton.performClick();
        ActivityMyGame game = (ActivityMyGame) Screens.openTab(again, ActivityMyGame.class);
        Host.waitFor("listed in my games", () -> game.getItem(0) != null && "kept.zip".equals(((TaskInfo) game.getItem(0)).mFileName));
    }

    @Test
    public void downloadQueuePausesResumesAndDeletes() throws Exception {
        ActivityGameMyanager manager = openManager();
        DownloadListFragment queue = (DownloadListFragment) manager.fragments[0];
        // the queue's tab of the page indicator
        ViewGroup tabs = (ViewGroup) ((ViewGroup) manager.findViewById(R.id.indicator)).getChildAt(0);
        tabs.getChildAt(0).performClick();
        assertFalse("no guide before a download", queue.guideLayout.isShown());
        // a pull down the list refreshes it, and its header tells when
        TextView time = (TextView) queue.listView.findViewById(R.id.listview_header_time);
        String before = time.getText().toString();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            queue.listView.onTouchEvent(MotionEvent.obtain(0, 0, action, 0, action == MotionEvent.ACTION_DOWN ? 0 : 1000, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotEquals(before, time.getText().toString());
        TaskInfo task = add("demo.zip", "queued.zip");
        File part = new File(Environment.getExternalStorageDirectory(), "VSGameBox/roms/queued.zip.td");
        Host.waitFor("running row", () -> queue.adapter.getCount() == 1 && part.length() > 0);
        // the queue's page chosen again with a download shows its guide once, and a tap hides it
        for (int page : new int[] {1, 0}) {
            tabs.getChildAt(page).performClick();
        }
        Host.waitFor("guide shown", () -> queue.guideLayout.isShown() && queue.guideLayout.getHeight() > 0);
        queue.guideLayout.performClick();
        assertFalse(queue.guideLayout.isShown());
        TaskViewHolder row = (TaskViewHolder) queue.adapter.getView(0, null, queue.listView).getTag();
        assertEquals("Demo", row.title.getText().toString());
        assertEquals(View.VISIBLE, row.startButton.getVisibility());

        row.startButton.performClick();
        Host.waitFor("paused row", () -> task.mTaskState == 2);
        // a pull that starts on the row's Resume strip, where a finger lands once the queue has rows, refreshes it,
        // and so does the next: its vertical vote is measured from its own start, not from the last pull's end
        View progress = queue.listView.findViewById(R.id.listview_header_progress);
        for (int pull = 0; pull < 2; pull++) {
            Host.waitFor("row shown", () -> queue.listView.getChildCount() == 2
                    && queue.listView.getChildAt(1).findViewById(R.id.btnpause).isShown());
            View strip = queue.listView.getChildAt(1).findViewById(R.id.btnpause);
            int y = queue.listView.getChildAt(1).getTop() + strip.getTop() + 1;
            int[] moves = {0, 100, 200, 1000, 1000, 1000};
            for (int i = 0; i < moves.length; i++) {
                int action = i == 0 ? MotionEvent.ACTION_DOWN : i == moves.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
                queue.listView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 20, y + moves[i], 0));
            }
            assertEquals("pull " + pull, View.VISIBLE, progress.getVisibility());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        row = (TaskViewHolder) queue.adapter.getView(0, null, queue.listView).getTag();
        assertEquals(View.VISIBLE, row.pauseButton.getVisibility());
        long paused = part.length();

        row.pauseButton.performClick();
        Host.waitFor("resumed", () -> part.length() > paused);

        // row 0 of the list is its pull-to-refresh header
        queue.listView.performItemClick(queue.adapter.getView(0, null, queue.listView), 1, 0);
        queue.deleteButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogPositiveButton).performClick();
        // the engine lists the task no more before its download thread deletes the file
        Host.waitFor("task and file deleted", () -> helper.findTask("queued.zip") == null && queue.adapter.getCount() == 0
                && !part.exists());
    }

    @Test
    public void moreEntriesOpenTheirScreensOrAct() throws Exception {
        ActivityGameMyanager manager = openManager();
        // a tab's screen: its title bar shows no Back, which it leaves unwired
        assertFalse(manager.findViewById(R.id.leftButton).isShown());
        assertTrue(press(manager, R.id.btn_setting) instanceof ActivitySetting);
        // the statement's Close text below closes it, as its CLOSE buttons do
        ActivityStatement statement = (ActivityStatement) press(manager, R.id.statement);
        statement.findViewById(R.id.close).performClick();
        assertTrue(statement.isFinishing());
        ActivityAbout about = (ActivityAbout) press(manager, R.id.btn_about);
        // the manifest's version, older than the served 1.1
        assertEquals("版本：1.0", ((TextView) about.findViewById(R.id.app_version)).getText().toString());
        ActivityHelp help = (ActivityHelp) press(manager, R.id.btn_help);
        help.findViewById(R.id.helpGuide).performClick();
        ActivityGuide guide = (ActivityGuide) Screens.follow(help);
        ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0).performClick();
        // turned on its second page, the guide made anew goes on from there: two more taps close it
        RuntimeEnvironment.setQualifiers("+land");
        guide = (ActivityGuide) Screens.controller(guide).configurationChange().visible().get();
        for (int page = 1; page < 3; page++) {
            ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0).performClick();
        }
        assertTrue(guide.isFinishing());
        // the help's Back below closes it, as the title bar's Back does
        help.findViewById(R.id.help_back).performClick();
        assertTrue(help.isFinishing());
        assertTrue(press(manager, R.id.btn_emu) instanceof ActivityEmuManager);

        more(manager, R.id.btn_feedback).performClick();
        assertNotNull(ShadowToast.getLatestToast());

        Host.waitFor("recommended apps listed", () -> more(manager, R.id.btn_recommend).getVisibility() == View.VISIBLE);
        assertTrue(press(manager, R.id.btn_recommend) instanceof ActivityAppRecommend);

        // the served version is newer than this one
        more(manager, R.id.btn_update).performClick();
        Host.waitFor("update offered", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("更新提示", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // exit (btn_exit) ends the process with System.exit, which would end the test JVM: not pressed
    }

    /** The device turned while the update check asks a server out of reach: its failure, come after the turn, is told (it crashed). */
    @Test
    public void updateCheckFailingAfterATurnIsTold() throws Exception {
        CountDownLatch turned = new CountDownLatch(1);
        StubServer.Handler served = StubServer.handle("dynamic.portal.example", "/pvc.fcg", (exchange, host) -> {
            try {
                turned.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.sendResponseHeaders(503, -1);
        });
        try {
            ActivityGameMyanager manager = openManager();
            more(manager, R.id.btn_update).performClick();
            RuntimeEnvironment.setQualifiers("+land");
            Screens.controller(manager.getParent()).configurationChange().visible();
            turned.countDown();
            Host.waitFor("the failure told", () -> "检查更新遇到错误,请稍后重试".equals(AccountsTest.latestToast()));
        } finally {
            StubServer.handle("dynamic.portal.example", "/pvc.fcg", served);
        }
    }

    @Test
    public void emulatorManagerShowsItsCardsAndDownloadsTheEnhancedArcade() throws Exception {
        ActivityEmuManager emulators = (ActivityEmuManager) press(openManager(), R.id.btn_emu);
        emulators.findViewById(R.id.emulator_fc).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogNegativeButton).performClick();
        assertTrue(Screens.follow(emulators) instanceof EmulatorSettings);
        for (int id : new int[] {R.id.emulator_sfc, R.id.emulator_fba_normal, R.id.emulator_fba_enhance}) {
            emulators.findViewById(id).performClick();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        }
        // The download button is wired only on devices that run the enhanced arcade (armv7, two
        // cores, 1 GB); this host is not one, so the button's click is handed to the screen.
        TextView download = (TextView) emulators.findViewById(R.id.emulator_mame_btn);
        // it stands with the enhanced arcade, above the arcade and the consoles
        assertTrue(download.getTop() < emulators.findViewById(R.id.emulator_fba_normal).getTop());
        emulators.onClick(download);
        assertEquals("下载中", download.getText().toString());
        DownloadHelper helper = DownloadHelper.getInstance(emulators);
        Host.waitFor("emulator download", () -> helper.findTask("m4d.apk") != null || EmulatorManager.getNativeLibDir() != null);
    }
}
