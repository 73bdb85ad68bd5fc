/*
 * Drives games end to end on Robolectric: each test downloads a served ROM through the download
 * helper, hands the resulting task to the launcher, checks which screen it starts, then builds
 * that screen from the started intent and presses its keypad. Touches go through helpers that map
 * points of a keypad's own layout onto the view, letterboxed as the keypad scales, so tests name
 * keys by layout coordinates. Every test relies on setUp having prepared the host and bound the
 * download service first, and after each test the cores are stopped.
 */
package cn.elreza.gamebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.elreza.game.input.KeyDialog;
import cn.elreza.game.util.EmulatorManager;
import cn.elreza.gamebox.data.GameTaskInfo;
import cn.elreza.lib.de.TaskInfo;

import com.zenvidex.mame4all.MAME4all;
import com.zenvidex.mame4all.input.InputHandler;
import com.zenvidex.mame4droid.MAME4droid;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stubserver.StubServer;

/** Playing a game: the launcher, the four emulator screens with their keypads and cores, the key dialog. */
@RunWith(RobolectricTestRunner.class)
public class EmulatorTest {

    /**
     * Plain activity standing in for my games: the launcher starts screens from it, and the tests
     * read those starts from its shadow.
     */
    private Activity myGames;
    /**
     * Download helper bound to that activity; download adds its task here and waits on it.
     */
    private DownloadHelper helper;
    /**
     * Last state the download listener saw; written on the main looper, which waitFor runs, and
     * reset by download before each task.
     */
    private int lastState;

    @Before
    public void setUp() throws Exception {
        // Must run before the activity is built: it mounts the card and registers the download
        // service that the helper binds to.
        Host.prepare();
        myGames = Robolectric.buildActivity(Activity.class).setup().get();
        helper = DownloadHelper.getInstance(myGames);
        // The listener only records the state, so download can poll it with waitFor.
        helper.registerListener(new DownloadListener2() {
            @Override
            protected void onTaskStateChanged(int state, TaskInfo ti) {
                lastState = state;
            }
        });
        // Binding completes on the main looper, which waitFor idles, so no task is added before
        // the service is bound.
        Host.waitFor("service bound", () -> helper.serviceBound);
    }

    @After
    public void stopCores() {
        // Runs after each test, passing or failing, on the arcade core's statics; the console core
        // is unloaded only when one was created.
        com.zenvidex.mame4all.Emulator.setValue(2, 1);
        if (com.garteza.Emulator.getInstance() != null) {
            com.garteza.Emulator.getInstance().unloadROM();
        }
    }

    @AfterClass
    public static void stopServer() {
        // Host.prepare starts the server for each test; it is stopped once, after the whole class.
        StubServer.stop();
    }

    /** Downloads the served game as the store does; my games then holds its task. */
    private GameTaskInfo download(int emuType, int buttons, int bplusx) throws Exception {
        // Task as the store builds it: URL and file name for the engine, and the game record in
        // extra, which the launcher later reads.
        TaskInfo task = new TaskInfo();
        task.url = "http://files.example/roms/demo.zip";
        task.mFileName = "demo.zip";
        GameTaskInfo game = new GameTaskInfo();
        game.mGameID = "7";
        game.mGameName = "Demo";
        game.mPkgName = "demo.zip";
        game.mGameSmuType = emuType;
        game.mNumOfButton = buttons;
        game.mBplusX = bplusx;
        task.extra = game;
        // Reset before adding, so a 3 left by an earlier download cannot end the wait at once.
        lastState = 0;
        // addTask is retried until it returns true, that is, until the download engine accepts
        // tasks.
        Host.waitFor("engine ready", () -> helper.addTask(task));
        Host.waitFor("download done", () -> lastState == 3);
        // Returns the record the helper keeps for the finished task rather than the one built
        // here, so the test launches what my games would.
        return (GameTaskInfo) helper.findTask("demo.zip").extra;
    }

    /** Starts the game as my games does and opens the screen the launcher asked for. */
    private <T extends Activity> ActivityController<T> launch(GameTaskInfo game, Class<T> screen) {
        // The launcher's start is only recorded on the activity's shadow; nothing is built until
        // the test builds it.
        EmulatorManager.startGame(myGames, game, "manager");
        Intent intent = shadowOf(myGames).getNextStartedActivity();
        // Fails when the launcher picked another screen for the game's emulator type.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Built from the launcher's own intent, so the screen gets the extras the launcher put
        // there.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        // Runs work the screen posted while starting.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** A finger down on the view, at a point of its keypad's layout (units of a w x h layout). */
    static void touch(View view, int x, int y, int w, int h) {
        touch(view, MotionEvent.ACTION_DOWN, x, y, w, h);
    }

    /**
     * Maps a layout point to view pixels the way a keypad scaled to fit would: the smaller of the
     * two ratios, centred. For a 960x480 view and a 480x320 layout, scale is min(2, 1.5) = 1.5,
     * left is (960 - 720) / 2 = 120 and top 0, so point (315, 245) lands at (592.5, 367.5).
     */
    private static void touch(View view, int action, int x, int y, int w, int h) {
        float scale = Math.min((float) view.getWidth() / w, (float) view.getHeight() / h);
        float left = (view.getWidth() - w * scale) / 2;
        float top = (view.getHeight() - h * scale) / 2;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, left + x * scale, top + y * scale, 0));
    }

    /**
     * Fingers on the view at points of its keypad's layout, 480 units wide and h high (x, y and, when given, the
     * finger's id, else its index);
     * action's pointer index is the last finger's.
     */
    static void fingers(View view, int h, int action, int[]... points) {
        // Same fit-and-centre mapping as touch, with the layout width fixed at 480 units.
        float scale = Math.min(view.getWidth() / 480f, view.getHeight() / (float) h);
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[points.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[points.length];
        for (int i = 0; i < points.length; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            // A third value sets the pointer id, so a test can give a finger an id that differs
            // from its index, as when an earlier finger has lifted.
            ids[i].id = points[i].length > 2 ? points[i][2] : i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = (view.getWidth() - 480 * scale) / 2 + points[i][0] * scale;
            coords[i].y = (view.getHeight() - h * scale) / 2 + points[i][1] * scale;
        }
        long now = SystemClock.uptimeMillis();
        // The shift binds before the |, so the last finger's index fills the pointer-index bits:
        // for two points and ACTION_POINTER_DOWN the index is 1, the second finger; for one point
        // with ACTION_DOWN it is 0 and the action is unchanged.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action | (points.length - 1) << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
                points.length, ids, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private static void pausesAndResumes(ActivityController<?> controller, java.util.function.BooleanSupplier paused,
                                         java.util.function.IntSupplier frames) throws Exception {
        // More than two frames proves the core's loop runs before it is paused.
        Host.waitFor("frames", () -> frames.getAsInt() > 2);
        controller.pause();
        assertTrue(paused.getAsBoolean());
        int still = frames.getAsInt();
        // The count must stay the same across the sleep, so pausing has to stop the frame loop,
        // not merely report a state.
        Thread.sleep(100);
        assertEquals(still, frames.getAsInt());
        controller.resume();
        assertFalse(paused.getAsBoolean());
        // Resuming must move the count past the value frozen while paused.
        Host.waitFor("frames again", () -> frames.getAsInt() > still);
    }

    @Test
    public void arcadeGameOpensMame4allWithItsButtonsAndTakesThePad() throws Exception {
        // Four buttons and a B+X value of 1; the core values read below must echo these through
        // the launcher's intent.
        GameTaskInfo game = download(GameTaskInfo.SMU_MAME4ALL, 4, 1);
        ActivityController<MAME4all> controller = launch(game, MAME4all.class);
        assertTrue(com.zenvidex.mame4all.Emulator.isEmulating());
        assertEquals("demo.zip", com.zenvidex.mame4all.Emulator.getCurrGame());
        // The test expects value 30 to carry the button count and value 5 the B+X value given to
        // download.
        assertEquals(4, com.zenvidex.mame4all.Emulator.getValue(30));
        assertEquals(1, com.zenvidex.mame4all.Emulator.getValue(5));
        // Layout point of the A key on the 480x320 arcade keypad; pad data must then hold A alone.
        touch(controller.get().getInputView(), 315, 245, 480, 320);
        assertEquals(InputHandler.A, com.zenvidex.mame4all.Emulator.getPadData());
        pausesAndResumes(controller, com.zenvidex.mame4all.Emulator::isPaused, com.zenvidex.mame4all.Emulator::getFrameCount);
    }

    /** A console game downloaded, launched from my games, its keypad's A pressed, paused and resumed. */
    private <T extends Activity> void consoleGame(int emuType, Class<T> screen, int x, int y, int a) throws Exception {
        // Two buttons and no B+X; the NES and SNES screens share one core singleton, read right
        // after launch.
        ActivityController<T> controller = launch(download(emuType, 2, 0), screen);
        com.garteza.Emulator core = com.garteza.Emulator.getInstance();
        // The ROM path points at the file the download put under VSGameBox/roms.
        assertTrue(core.getRomPath().endsWith("VSGameBox/roms/demo.zip"));
        // x and y are where the caller's keypad has its A key; a is the key-state value the core
        // must then report.
        touch(controller.get().findViewById(R.id.InputView), x, y, 480, 320);
        assertEquals(a, core.getKeyStates());
        pausesAndResumes(controller, core::isPaused, core::getFrameCount);
    }

    @Test
    public void nesGameOpensTheNesScreenAndTakesTheKeypad() throws Exception {
        consoleGame(GameTaskInfo.SMU_NES, com.garteza.nes.EmulatorActivity.class, 425, 215, 0x1);
    }

    @Test
    public void snesGameOpensTheSnesScreenAndTakesTheKeypad() throws Exception {
        consoleGame(GameTaskInfo.SMU_SNES, com.garteza.snes.EmulatorActivity.class, 435, 180, 0x80);
    }

    /** The NES screen made anew (Android does so when a keyboard or pad is attached): the game goes on, not from its start. */
    @Test
    public void nesScreenMadeAnewGoesOnWithTheGame() throws Exception {
        ActivityController<com.garteza.nes.EmulatorActivity> nes = launch(download(GameTaskInfo.SMU_NES, 2, 0), com.garteza.nes.EmulatorActivity.class);
        com.garteza.Emulator core = com.garteza.Emulator.getInstance();
        // Thirty frames, so a restart from the beginning would show as a lower count.
        Host.waitFor("frames", () -> core.getFrameCount() > 30);
        int played = core.getFrameCount();
        nes.recreate();
        // Recreating keeps the same core instance, whose count must not have gone back.
        assertTrue(core.getFrameCount() >= played);
    }

    /** A finger lifted from B leaves A held by the other finger. */
    @Test
    public void nesKeypadKeepsAButtonHeldWhenAnotherFingerLifts() throws Exception {
        com.garteza.nes.EmulatorActivity nes = launch(download(GameTaskInfo.SMU_NES, 2, 0), com.garteza.nes.EmulatorActivity.class).get();
        int[] a = {425, 215};
        int[] b = {325, 215};
        // First finger on A at index 0, then a second on B at index 1 while A stays down.
        fingers(nes.getInputView(), 320, MotionEvent.ACTION_DOWN, a);
        fingers(nes.getInputView(), 320, MotionEvent.ACTION_POINTER_DOWN, a, b);
        // Both keys held: the test expects A as 0x1 and B as 0x2.
        assertEquals(0x3, nes.getEmulator().getKeyStates());
        // Index 1, the B finger, lifts; the event still lists both fingers, and only that finger's
        // key may drop.
        fingers(nes.getInputView(), 320, MotionEvent.ACTION_POINTER_UP, a, b);
        assertEquals(0x1, nes.getEmulator().getKeyStates());
    }

    /** On the SNES keypad, the lifted finger's button goes though its id (a third finger's) is not its index. */
    @Test
    public void snesKeypadLetsGoTheButtonOfTheLiftedFinger() throws Exception {
        com.garteza.snes.EmulatorActivity snes = launch(download(GameTaskInfo.SMU_SNES, 2, 0), com.garteza.snes.EmulatorActivity.class).get();
        // Third values are pointer ids: the second finger gets id 2 while its index is 1.
        int[] x = {380, 125, 0};
        int[] b = {380, 235, 2};
        fingers(snes.getInputView(), 320, MotionEvent.ACTION_DOWN, x);
        fingers(snes.getInputView(), 320, MotionEvent.ACTION_POINTER_DOWN, x, b);
        assertEquals(0x40 | 0x8000, snes.getEmulator().getKeyStates());
        // The lifting finger has index 1 and id 2; the keypad must match it by id to release only
        // its key.
        fingers(snes.getInputView(), 320, MotionEvent.ACTION_POINTER_UP, x, b);
        assertEquals(0x40, snes.getEmulator().getKeyStates());
    }

    /** A finger held on the NES keypad's menu button presses no game key and opens one menu; its choice leaves none over the game. */
    @Test
    public void heldMenuButtonOpensOneMenu() throws Exception {
        com.garteza.nes.EmulatorActivity nes = launch(download(GameTaskInfo.SMU_NES, 2, 0), com.garteza.nes.EmulatorActivity.class).get();
        View pad = nes.getInputView();
        // Layout point of the keypad's menu button; a down there opens the operation popup.
        touch(pad, 430, 20, 480, 320);
        assertEquals("no game key pressed", 0, nes.getEmulator().getKeyStates());
        android.widget.PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // A move that stays on the button must not open a second popup, so the latest popup is
        // still the first.
        touch(pad, MotionEvent.ACTION_MOVE, 431, 21, 480, 320); // still on the button
        assertEquals(menu, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        // Resume is found by its tag in the popup's content; after clicking it no operation window
        // may show.
        menu.getContentView().findViewWithTag(cn.elreza.game.input.OperationWindow.RESUME).performClick();
        assertFalse(nes.isOperationShowing());
    }

    @Test
    public void enhancedArcadeGameDownloadsTheEmulatorFirst() throws Exception {
        // A MAME4droid game, whose emulator is not yet on the card.
        GameTaskInfo game = download(GameTaskInfo.SMU_MAME4DROID, 4, 0);
        EmulatorManager.startGame(myGames, game, "manager");
        // Without the emulator the launcher starts no screen and asks, in a dialog, to download it
        // first.
        assertNull(shadowOf(myGames).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogPositiveButton).performClick();
        File library = new File(EmulatorManager.getVsGameBoxDir(), "lib/libMAME4droid.so");
        // The emulator arrives as a download task named m4d.apk; its native library is unpacked
        // under the box's lib folder and the task is then removed.
        Host.waitFor("emulator unpacked", library::isFile);
        Host.waitFor("emulator task gone", () -> helper.findTask("m4d.apk") == null);
        ActivityController<MAME4droid> controller = launch(game, MAME4droid.class);
        // The core's library folder must be the one the library was unpacked into.
        assertEquals(library.getParent(), com.zenvidex.mame4all.Emulator.getLibDir());
        assertEquals("demo.zip", com.zenvidex.mame4all.Emulator.getCurrGame());
        controller.pause();
        assertTrue(com.zenvidex.mame4all.Emulator.isPaused());
    }

    @Test
    public void missingRomIsRefusedByTheLauncher() {
        GameTaskInfo game = new GameTaskInfo();
        // A ROM name that no download put on the card.
        game.mPkgName = "gone.zip";
        game.mGameSmuType = GameTaskInfo.SMU_NES;
        EmulatorManager.startGame(myGames, game, "manager");
        assertNull(shadowOf(myGames).getNextStartedActivity());
        // The launcher refuses with a toast saying the game file is lost.
        assertEquals("对不起,游戏文件丢失,无法启动游戏!", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }

    @Test
    public void keyDialogSavesCombinationKeysThatTheArcadeKeypadShows() throws Exception {
        GameTaskInfo game = download(GameTaskInfo.SMU_MAME4ALL, 2, 0);
        // Key settings for a ROM live under VSGameBox/saves, named after the ROM with .key added.
        File keys = new File(Environment.getExternalStorageDirectory(), "VSGameBox/saves/demo.zip.key");
        Intent intent = new Intent(myGames, KeyDialog.class).putExtra("gamekey", keys.getPath());
        // Set before the dialog is built, so it lays out as it would over a landscape game screen.
        RuntimeEnvironment.setQualifiers("land"); // the game screens' orientation
        KeyDialog dialog = Robolectric.buildActivity(KeyDialog.class, intent).setup().get();
        ListView list = (ListView) dialog.findViewById(R.id.dialog_items);
        // the rows' text stands out from the dialog's background
        assertNotEquals(((ColorDrawable) ((View) list.getParent()).getBackground()).getColor(),
                ((TextView) list.getAdapter().getView(0, null, list)).getCurrentTextColor());
        // Rows 0 and 7 are the ones the saved file below must mark.
        list.getAdapter().getView(0, null, list).performClick();
        list.getAdapter().getView(7, null, list).performClick();
        // the buttons keep room under the list
        assertTrue(dialog.findViewById(R.id.positiveButton).getHeight() > 0);
        dialog.findViewById(R.id.positiveButton).performClick();
        // One boolean per row, comma separated, true for the two rows clicked.
        assertEquals("true,false,false,false,false,false,false,true", new String(Files.readAllBytes(keys.toPath())));
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());

        ActivityController<MAME4all> controller = launch(game, MAME4all.class);
        // Layout point on the 800x480 arcade keypad where the saved combination key shows; it must
        // press A and B together.
        touch(controller.get().getInputView(), 235, 30, 800, 480);
        assertEquals(InputHandler.A | InputHandler.B, com.zenvidex.mame4all.Emulator.getPadData());
    }
}
