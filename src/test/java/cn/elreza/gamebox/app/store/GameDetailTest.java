package cn.elreza.gamebox.app.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.elreza.game.util.EmulatorManager;
import cn.elreza.gamebox.ActivityMain;
import cn.elreza.gamebox.DownloadHelper;
import cn.elreza.gamebox.Host;
import cn.elreza.gamebox.R;
import cn.elreza.gamebox.Screens;
import cn.elreza.lib.de.TaskInfo;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer;

/** Game detail, from the store home: info, screenshots, related games, rating, download, cancel, play and delete. */
@RunWith(RobolectricTestRunner.class)
public class GameDetailTest {

    @Before
    public void setUp() throws Exception {
        Host.prepare();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    private static String text(ActivityGameDetail detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsInfoTakesRatingDownloadsAndPlays() throws Exception {
        ActivityStoreHome home = (ActivityStoreHome) Screens.currentTab(Screens.startFromSplash());
        GameListHomeFragment recommended = (GameListHomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.store_home_container);
        Host.waitFor("recommended games", () -> recommended.games.size() == 4);
        AdapterView<?> list = (AdapterView<?>) ((ViewGroup) recommended.getView()).getChildAt(0);
        list.performItemClick(null, 0, 0);
        ActivityGameDetail detail = openDetail(home);

        assertEquals("星际战机", text(detail, R.id.game_detail_title));
        assertEquals("类型：射击", text(detail, R.id.types_info_text_tv));
        assertEquals("131K", text(detail, R.id.game_detail_size_txt));
        assertEquals(4f, detail.ratingBar.getRating(), 0.01f);

        // screenshots, opened in the full-width gallery
        assertEquals(2, detail.screenshotAdapter.getCount());
        ((AdapterView<?>) detail.findViewById(R.id.game_list_screenshots_gal)).performItemClick(null, 1, 1);
        ActivityThumbImage full = (ActivityThumbImage) Screens.follow(detail);
        Gallery gallery = (Gallery) full.findViewById(R.id.image_gallery);
        assertEquals(2, gallery.getAdapter().getCount());
        assertEquals(1, gallery.getSelectedItemPosition());

        // related games: the shooting games
        Host.waitFor("related games", () -> detail.recommendAdapter != null);
        assertEquals(2, detail.recommendAdapter.getCount());
        assertEquals("相关游戏(2)", text(detail, R.id.resulet_search_result_count_tv));

        // a touch on the stars opens the rating dialog; five stars move the score from 8 to 9
        long now = SystemClock.uptimeMillis();
        detail.ratingBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        Dialog rating = ShadowDialog.getLatestDialog();
        ((RatingBar) rating.findViewById(R.id.rating_dialog_rating_bar)).setRating(5);
        rating.findViewById(R.id.dialogPositiveButton).performClick();
        Host.waitFor("rating taken", () -> "评分成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4.5f, detail.ratingBar.getRating(), 0.01f);

        // a download cancelled while it runs takes its file along, and the download is offered again
        assertEquals(View.VISIBLE, detail.findViewById(R.id.download_ll).getVisibility());
        detail.findViewById(R.id.game_detail_download_btn).performClick();
        Host.waitFor("downloading", () -> detail.viewState == 2);
        detail.findViewById(R.id.game_detail_cancel_btn).performClick();
        Host.waitFor("download offered again", () -> detail.viewState == 1);
        File rom = new File(Environment.getExternalStorageDirectory(), "VSGameBox/roms/starfighter.zip");
        assertFalse(rom.exists());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.download_ll).getVisibility());

        // download through DownloadHelper, then play through the launcher
        detail.findViewById(R.id.game_detail_download_btn).performClick();
        Host.waitFor("download done", () -> detail.viewState == 4);
        assertEquals(new File(StubServer.DATA, "files.example/roms/demo.zip").length(), rom.length());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.game_download_installed_ll).getVisibility());

        detail.findViewById(R.id.game_detail_play_btn).performClick();
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EmulatorManager.getEmulatorClass(0).getName(), play.getComponent().getClassName());
        assertEquals("starfighter.zip", play.getStringExtra("pkgname"));
        assertTrue(play.getIntExtra("numofbutton", 0) == 2);

        // the game's page opened anew deletes it through the confirm dialog
        list.performItemClick(null, 0, 0);
        ActivityGameDetail again = openDetail(home);
        assertEquals(View.VISIBLE, again.findViewById(R.id.game_download_installed_ll).getVisibility());
        again.findViewById(R.id.game_detail_uninstall_btn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotSame(rating, confirm);
        confirm.findViewById(R.id.dialogPositiveButton).performClick();
        Host.waitFor("game deleted", () -> !rom.exists() && again.downloadHelper.findTask("starfighter.zip") == null);
        assertEquals(View.VISIBLE, again.findViewById(R.id.download_ll).getVisibility());
    }

    @Test
    public void failedDownloadIsOfferedAgainOpenedAnewOrNot() throws Exception {
        // the store's search finds the game whose file the server does not have
        ActivityStoreHome home = (ActivityStoreHome) Screens.currentTab(Screens.startFromSplash());
        home.findViewById(R.id.head_arrowImageView).performClick();
        ActivitySearchPage search = (ActivitySearchPage) Screens.follow(home);
        AdapterView<?> list = Screens.searchStore(search, "神殿");
        list.performItemClick(null, 0, 0);
        ActivityGameDetail detail = openDetail(search);
        DownloadHelper helper = detail.downloadHelper;

        detail.findViewById(R.id.game_detail_download_btn).performClick();
        Host.waitFor("download failed", () -> failedAfter(helper, 0));
        int first = helper.getTaskIdByFileName("temple.zip");
        detail.findViewById(R.id.game_detail_download_btn).performClick();
        Host.waitFor("downloaded again, failed again", () -> failedAfter(helper, first));
        int second = helper.getTaskIdByFileName("temple.zip");

        list.performItemClick(null, 0, 0);
        ActivityGameDetail again = openDetail(search);
        assertEquals(View.VISIBLE, again.findViewById(R.id.download_ll).getVisibility());
        again.findViewById(R.id.game_detail_download_btn).performClick();
        Host.waitFor("downloaded from the page opened anew", () -> failedAfter(helper, second));
    }

    /** A download cut mid-way, the server gone, is offered again: the page offers no Play for part of a game. */
    @Test
    public void downloadCutMidwayIsOfferedAgain() throws Exception {
        ActivityStoreHome home = (ActivityStoreHome) Screens.currentTab(Screens.startFromSplash());
        GameListHomeFragment recommended = (GameListHomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.store_home_container);
        Host.waitFor("recommended games", () -> recommended.games.size() == 4);
        ((AdapterView<?>) ((ViewGroup) recommended.getView()).getChildAt(0)).performItemClick(null, 1, 1);
        ActivityGameDetail detail = openDetail(home);
        detail.findViewById(R.id.game_detail_download_btn).performClick();
        File part = new File(Environment.getExternalStorageDirectory(), "VSGameBox/roms/" + detail.gameInfo.pkgName + ".td");
        Host.waitFor("the download under way", () -> detail.viewState == 2 && part.length() > 0);
        StubServer.stop();
        Host.waitFor("the download's end", () -> detail.viewState != 2);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.download_ll).getVisibility());
        assertFalse(detail.findViewById(R.id.game_download_installed_ll).isShown());
    }

    /** A downloaded game deleted on the card: its page opened anew offers the download again, and the new download plays. */
    @Test
    public void gameDeletedOnTheCardIsOfferedAgain() throws Exception {
        ActivityMain main = Screens.startFromSplash();
        ActivityGameDetail detail = openRecommended(main);
        detail.findViewById(R.id.game_detail_download_btn).performClick();
        Host.waitFor("download done", () -> detail.viewState == 4);
        File rom = new File(Environment.getExternalStorageDirectory(), "VSGameBox/roms/starfighter.zip");
        assertTrue(rom.delete());
        Screens.destroy(detail);

        ActivityGameDetail again = openRecommended(main);
        assertEquals(View.VISIBLE, again.findViewById(R.id.download_ll).getVisibility());
        assertFalse(again.findViewById(R.id.game_download_installed_ll).isShown());
        again.findViewById(R.id.game_detail_download_btn).performClick();
        Host.waitFor("downloaded again", () -> again.viewState == 4 && rom.isFile());
        again.findViewById(R.id.game_detail_play_btn).performClick();
        assertEquals("starfighter.zip", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("pkgname"));
    }

    /** A download under way when the app ends shows paused on the game's page at a new start; its Resume finishes it. */
    @Test
    public void downloadUnderWayIsResumedFromThePageAtANewStart() throws Exception {
        ActivityMain main = Screens.startFromSplash();
        ActivityGameDetail detail = downloadUnderWay(main);
        Host.restart(detail, main);
        ActivityGameDetail again = openRecommended(Screens.startFromSplash());
        assertEquals(3, again.viewState);
        again.findViewById(R.id.game_detail_pause_btn).performClick();
        Host.waitFor("download done", () -> again.viewState == 4);
    }

    /**
     * A download under way when Android ends the process behind the game's page: the page made anew, before the download
     * service is bound, shows it paused once the service is; its Resume finishes it (it offered the download).
     */
    @Test
    public void downloadUnderWayShowsPausedOnThePageMadeAnewInANewProcess() throws Exception {
        ActivityMain main = Screens.startFromSplash();
        ActivityGameDetail again = Screens.madeAnewInANewProcess(downloadUnderWay(main), main);
        Host.waitFor("the download shown paused", () -> again.viewState == 3);
        again.findViewById(R.id.game_detail_pause_btn).performClick();
        Host.waitFor("download done", () -> again.viewState == 4);
    }

    /** A download paused before the server told its size shows paused on the game's page opened anew, which resumes it. */
    @Test
    public void downloadPausedBeforeItsSizeIsKnownIsResumedFromThePage() throws Exception {
        CountDownLatch answer = new CountDownLatch(1);
        // the server holds its answer until the download is paused (then serves the file as before)
        StubServer.handle("files.example", "/roms/demo.zip", (exchange, host) -> {
            try {
                answer.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            StubServer.sendFile(exchange, new File(StubServer.DATA, "files.example/roms/demo.zip"));
        });
        ActivityMain main = Screens.startFromSplash();
        ActivityGameDetail detail = openRecommended(main);
        detail.findViewById(R.id.game_detail_download_btn).performClick();
        Host.waitFor("the download asked", () -> detail.viewState == 2);
        detail.downloadHelper.pauseTask(detail.taskId);
        Host.waitFor("paused", () -> detail.viewState == 3);
        Screens.destroy(detail);
        answer.countDown();

        ActivityGameDetail again = openRecommended(main);
        assertEquals(3, again.viewState);
        again.findViewById(R.id.game_detail_pause_btn).performClick();
        Host.waitFor("download done", () -> again.viewState == 4);
    }

    /** Back on a game's page from another game's page whose download ended there, the first page's progress still moves. */
    @Test
    public void progressMovesBackFromAnotherGamesEndedDownload() throws Exception {
        AtomicInteger asked = new AtomicInteger();
        CountDownLatch back = new CountDownLatch(1);
        File served = new File(StubServer.DATA, "files.example/roms/demo.zip");
        int piece = (int) served.length() / 20;
        String half = String.format("%.1f%%", 1000L * piece * 10 / served.length() / 10.0);
        // the first game's file: half at once, the rest slowly once the user is back on its page; the second's as before
        StubServer.handle("files.example", "/roms/demo.zip", (exchange, host) -> {
            if (asked.incrementAndGet() > 1) {
                StubServer.sendContent(exchange, served);
                return;
            }
            byte[] file = Files.readAllBytes(served.toPath());
            exchange.sendResponseHeaders(200, file.length);
            try {
                for (int from = 0; from < file.length; from += piece) {
                    exchange.getResponseBody().write(file, from, Math.min(piece, file.length - from));
                    exchange.getResponseBody().flush();
                    if (from == piece * 9) {
                        back.await(20, TimeUnit.SECONDS);
                    }
                    Thread.sleep(from > piece * 9 ? 300 : 0);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.close();
        });
        ActivityMain main = Screens.startFromSplash();
        ActivityGameDetail first = openRecommended(main);
        first.findViewById(R.id.game_detail_download_btn).performClick();
        Host.waitFor("half the first game", () -> text(first, R.id.game_detail_complete_txt).equals(half));
        Screens.controller(first).pause().stop();
        ActivityStoreHome home = (ActivityStoreHome) Screens.currentTab(main);
        GameListHomeFragment recommended = (GameListHomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.store_home_container);
        ((AdapterView<?>) ((ViewGroup) recommended.getView()).getChildAt(0)).performItemClick(null, 1, 1);
        ActivityGameDetail second = openDetail(home);
        second.findViewById(R.id.game_detail_download_btn).performClick();
        Host.waitFor("the second game downloaded", () -> second.viewState == 4);

        Screens.destroy(second);
        Screens.controller(first).restart().resume();
        back.countDown();
        Host.waitFor("the first game's progress moving", () -> first.viewState == 2 && !text(first, R.id.game_detail_complete_txt).equals(half));
    }

    /** Opens the first recommended game's page from the store home of the main screen. */
    private static ActivityGameDetail openRecommended(ActivityMain main) throws Exception {
        ActivityStoreHome home = (ActivityStoreHome) Screens.currentTab(main);
        GameListHomeFragment recommended = (GameListHomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.store_home_container);
        Host.waitFor("recommended games", () -> recommended.games.size() == 4);
        ((AdapterView<?>) ((ViewGroup) recommended.getView()).getChildAt(0)).performItemClick(null, 0, 0);
        return openDetail(home);
    }

    /** Opens the recommended game's page and starts its download: the page, once the download is under way. */
    private static ActivityGameDetail downloadUnderWay(ActivityMain main) throws Exception {
        ActivityGameDetail detail = openRecommended(main);
        detail.findViewById(R.id.game_detail_download_btn).performClick();
        File part = new File(Environment.getExternalStorageDirectory(), "VSGameBox/roms/starfighter.zip.td");
        Host.waitFor("the download under way", () -> detail.viewState == 2 && part.length() > 0);
        return detail;
    }

    /** Whether the task of the game without a file, one newer than that id, has failed. */
    private static boolean failedAfter(DownloadHelper helper, int taskId) {
        TaskInfo task = helper.findTask("temple.zip");
        return task != null && task.mTaskId > taskId && task.mTaskState == 4;
    }

    /** Follows the tap that opened a game's page and waits for its detail and the download service. */
    private static ActivityGameDetail openDetail(Activity from) throws Exception {
        ActivityGameDetail detail = (ActivityGameDetail) Screens.follow(from);
        Field bound = DownloadHelper.class.getDeclaredField("serviceBound");
        bound.setAccessible(true);
        Host.waitFor("detail and download service", () -> detail.gameInfo != null && getBoolean(bound, detail.downloadHelper));
        return detail;
    }

    private static boolean getBoolean(Field field, Object target) {
        try {
            return field.getBoolean(target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
