/*
 * Runs DownloadHelper's tasks against the stub file server and checks the files written under
 * VSGameBox/roms on external storage. setUp registers a listener that records every task state and
 * the cleared event, then waits until the helper's service is bound. add queues a task and waits
 * until the helper lists it. The tests pair the states as 0 waiting, 1 running, 2 paused, 3 done
 * and 4 failed. Some tests install their own handler for held.zip that holds the response back on
 * a latch until the test releases it. The stub server stops once, after all tests.
 */
package cn.elreza.gamebox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import cn.elreza.gamebox.data.GameTaskInfo;
import cn.elreza.lib.de.TaskInfo;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.Stats;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadHelperTest {

    /**
     * The bytes the stub serves for demo.zip; finished downloads are compared with them byte for
     * byte.
     */
    private static final File SERVED = new File(StubServer.DATA, "files.example/roms/demo.zip");

    /**
     * Every reported state in arrival order; the copy-on-write list lets the listener add from
     * another thread while the test reads.
     */
    private final List<Integer> states = new CopyOnWriteArrayList<>();
    /**
     * Set by onTasksCleared, which the delete test waits on.
     */
    private boolean cleared;
    private DownloadHelper helper;
    private File rom;

    @Before
    public void setUp() throws Exception {
        Host.prepare();
        rom = new File(Environment.getExternalStorageDirectory(), "VSGameBox/roms/demo.zip");
        helper = DownloadHelper.getInstance(RuntimeEnvironment.getApplication());
        helper.registerListener(new DownloadListener2() {
            @Override
            protected void onTaskStateChanged(int state, TaskInfo ti) {
                states.add(state);
            }

            @Override
            public void onTasksCleared() {
                cleared = true;
            }
        });
        // Tasks can be added only once the helper's service is bound.
        Host.waitFor("service bound", () -> helper.serviceBound);
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    private TaskInfo add(String fileName, String gameId) throws InterruptedException {
        TaskInfo task = new TaskInfo();
        task.url = "http://files.example/roms/" + fileName;
        task.mFileName = fileName;
        GameTaskInfo game = new GameTaskInfo();
        game.mGameID = gameId;
        game.mGameName = "Demo";
        task.extra = game;
        // addTask is retried until it returns true, that is, until the engine accepts tasks.
        Host.waitFor("engine ready", () -> helper.addTask(task));
        // The task is then found by its file name, which is also the name written under the roms
        // folder.
        Host.waitFor("task listed", () -> helper.findTask(fileName) != null);
        return task;
    }

    @Test
    public void addedDownloadCompletesIntoRomFolder() throws Exception {
        // other tests download game 7 too
        int reported = Stats.count("game_download_stat.fcg?gameid=7");
        TaskInfo task = add("demo.zip", "7");
        Host.waitFor("download done", () -> states.contains(3));
        assertArrayEquals(Files.readAllBytes(SERVED.toPath()), Files.readAllBytes(rom.toPath()));
        // The finished list holds just this task.
        assertEquals(List.of(task), helper.getDownloadedTasks());
        Host.waitFor("download reported", () -> Stats.count("game_download_stat.fcg?gameid=7") == reported + 1);
    }

    @Test
    public void runningDownloadPausesAndResumes() throws Exception {
        TaskInfo task = add("demo.zip", "8");
        // The .td suffix marks the partial file being written, and a part longer than zero shows
        // that the download is running.
        File part = new File(rom.getPath() + ".td");
        Host.waitFor("first bytes", () -> part.length() > 0);
        helper.pauseTask(task.mTaskId);
        Host.waitFor("paused", () -> states.contains(2));
        // The part is shorter than the served file, so the pause came before completion.
        assertTrue(part.length() < SERVED.length());
        assertEquals(2, helper.getTaskState(task.mTaskId));
        helper.resumeTask(task.mTaskId);
        Host.waitFor("download done", () -> states.contains(3));
        assertArrayEquals(Files.readAllBytes(SERVED.toPath()), Files.readAllBytes(rom.toPath()));
    }

    @Test
    public void removedCardStopsRunningDownloadResumedOnceMounted() throws Exception {
        // the server answers once the card is out: the download runs, connected, until then
        CountDownLatch asked = new CountDownLatch(1);
        CountDownLatch removed = new CountDownLatch(1);
        // This handler replaces the default serving for held.zip: it signals that the request
        // arrived, then holds the reply.
        StubServer.handle("files.example", "/roms/held.zip", (exchange, host) -> {
            asked.countDown();
            try {
                // Waits at most 20 seconds for the card to be reported gone, so the connection
                // stays open and the download stays running until then.
                removed.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            StubServer.sendContent(exchange, SERVED);
        });
        TaskInfo task = add("held.zip", "12");
        assertTrue(asked.await(20, TimeUnit.SECONDS));
        Uri card = Uri.fromFile(Environment.getExternalStorageDirectory());
        // The storage state is set before the broadcast, so the helper sees the card as gone when
        // it handles the broadcast.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED, card));
        Host.waitFor("stopped, paused", () -> states.contains(2));
        // Releasing the handler only after the pause means the held reply cannot complete the
        // stopped download.
        removed.countDown();

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, card));
        // After the card is mounted again, an explicit resume completes the download into
        // held.zip.
        helper.resumeTask(task.mTaskId);
        Host.waitFor("download done", () -> states.contains(3));
        assertArrayEquals(Files.readAllBytes(SERVED.toPath()), Files.readAllBytes(new File(rom.getParentFile(), "held.zip").toPath()));
    }

    @Test
    public void resumedDownloadWaitsForTheRunningOneThenRuns() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        StubServer.handle("files.example", "/roms/held.zip", (exchange, host) -> {
            try {
                release.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            StubServer.sendContent(exchange, SERVED);
        });
        // With one download thread, the held task takes the only slot and the next task must wait.
        helper.setThreadCount(1);
        TaskInfo held = add("held.zip", "13");
        Host.waitFor("held one runs", () -> held.mTaskState == 1);
        TaskInfo next = add("demo.zip", "14");
        // State 0: the second task is queued behind the running one.
        assertEquals(0, helper.getTaskState(next.mTaskId));
        helper.pauseTask(next.mTaskId);
        Host.waitFor("paused", () -> states.contains(2));
        // resumed while the one download slot is taken, it shows waiting, not paused
        helper.resumeTask(next.mTaskId);
        Host.waitFor("waiting", () -> helper.getTaskState(next.mTaskId) == 0);
        assertEquals(1, held.mTaskState);
        release.countDown();
        // Releasing the held reply lets it finish, and then the waiting task runs; both end in the
        // finished list.
        Host.waitFor("both done", () -> helper.getDownloadedTasks().size() == 2);
        assertArrayEquals(Files.readAllBytes(SERVED.toPath()), Files.readAllBytes(rom.toPath()));
    }

    @Test
    public void deletedTaskLeavesNoFile() throws Exception {
        TaskInfo task = add("demo.zip", "9");
        File part = new File(rom.getPath() + ".td");
        Host.waitFor("first bytes", () -> part.length() > 0);
        helper.deleteTask(task.mTaskId);
        // Deleting the task is reported through onTasksCleared, and the part file must be gone
        // too.
        Host.waitFor("task deleted", () -> cleared);
        assertEquals(null, helper.findTask("demo.zip"));
        assertFalse(part.exists());
    }

    @Test
    public void missingFileEndsFailed() throws Exception {
        TaskInfo task = add("missing.zip", "10");
        // The stub has nothing at missing.zip, so the task ends in state 4.
        Host.waitFor("download failed", () -> states.contains(4));
        assertEquals(4, helper.getTaskState(task.mTaskId));
        // the enhanced arcade's download, failed, is told as failed
        states.clear();
        // A failed m4d.apk download also posts a notification, and the latest one's text must
        // equal the fixed failure message.
        add("m4d.apk", "0");
        Host.waitFor("emulator download failed", () -> states.contains(4));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals("街机高配版下载失败了，请稍候重试下载", shown.get(shown.size() - 1).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
