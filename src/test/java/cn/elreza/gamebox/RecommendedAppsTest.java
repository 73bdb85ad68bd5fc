/*
 * Exercises the recommended apps list and each app's detail screen against apps served by the stub
 * server. The tests cover showing the apps, downloading an APK with pause and resume, offering the
 * install and opening an installed app. They also cover recovery when the server goes away, when
 * the APK is deleted or cut short, and when the screen is turned or the app started anew. setUp
 * prepares the host and waits until the list has loaded its rows; tests then find rows by title
 * through row and read texts through text. Downloads are followed by a row button's label or by
 * which detail buttons show, and installs by the intent started, through UpdateCheckTest's
 * helpers.
 */
package cn.elreza.gamebox;

import static cn.elreza.gamebox.UpdateCheckTest.assertInstallOffered;
import static cn.elreza.gamebox.UpdateCheckTest.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.elreza.game.download.DownloadTask;
import cn.elreza.game.download.GameCleaner;
import cn.elreza.gamebox.app.rec.ActivityAppDetail;
import cn.elreza.gamebox.app.rec.ActivityAppRecommend;
import cn.elreza.gamebox.app.rec.ActivityFullImage;
import cn.elreza.gamebox.data.GameInfo;
import cn.elreza.lib.util.Utils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.RandomAccessFile;

import stubserver.StubServer;

/**
 * Recommended apps, opened from the game manager's "more" page. That page is not built yet, so
 * the list is started by intent, as Android starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendedAppsTest {

    /**
     * Folder where the server keeps the app files; expected APK sizes and contents are read from
     * here.
     */
    private static final File APPS = new File(StubServer.DATA, "static.portal.example/appinfo");

    /**
     * Kept so tests can pause, resume or turn the list screen.
     */
    private ActivityController<ActivityAppRecommend> controller;
    /**
     * Replaced when a test recreates the list, so row keeps reading the screen on show.
     */
    private ActivityAppRecommend list;

    @Before
    public void setUp() throws Exception {
        Host.prepare();
        controller = Robolectric.buildActivity(ActivityAppRecommend.class).setup();
        list = controller.get();
        // The tile puzzle row appearing means the served list has loaded and its rows are laid
        // out.
        Host.waitFor("the served apps", () -> row("方块拼图") != null);
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /**
     * Looks only among the list's laid-out children, so it returns null for a row not yet loaded
     * or scrolled off; setUp's wait relies on that null.
     */
    private View row(String name) {
        ListView listView = list.findViewById(R.id.list);
        for (int i = 0; i < listView.getChildCount(); i++) {
            TextView title = listView.getChildAt(i).findViewById(R.id.titleTex);
            if (title != null && name.contentEquals(title.getText())) {
                return listView.getChildAt(i);
            }
        }
        return null;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** With the server out of reach and no copy of the list kept, the list says it failed to load, and so does an app's detail. */
    @Test
    public void listAndDetailOutOfReachSayTheyFailed() throws Exception {
        // With the server stopped and the list cache removed, a new list screen has neither
        // source.
        StubServer.stop();
        // The relative sdcard path reaches the card through the link Host.prepare makes.
        Utils.deleteDir(new File("sdcard/VSGameBox/cache"));
        // A second list screen is built to show the failure; the first, loaded in setUp, still
        // holds the rows clicked below.
        Robolectric.buildActivity(ActivityAppRecommend.class).setup();
        Host.waitFor("the failure told", () -> ShadowToast.showedToast("Soory,列表加载失败！"));
        ListView listView = list.findViewById(R.id.list);
        int position = listView.getPositionForView(row("星空笔记"));
        // Clicking a row on the first list starts the detail, whose own load then fails too.
        listView.performItemClick(row("星空笔记"), position, listView.getItemIdAtPosition(position));
        Robolectric.buildActivity(ActivityAppDetail.class, waitForStart(list)).setup();
        Host.waitFor("the detail's failure told", () -> ShadowToast.showedToast("Soory,详情加载失败！"));
    }

    @Test
    public void listShowsTheServedApps() {
        View row = row("星空笔记");
        assertEquals("随手记下灵感的笔记本。", text(row, R.id.introTex));
        assertEquals("1.0M", text(row, R.id.sizeTex));
        assertEquals("下载", text(row, R.id.downBn));
        // the list's pull-down header, before a refresh, shows no words that name its views
        for (int id : new int[] {R.id.listview_header_time, R.id.dialogTitle, R.id.listview_footer_stoptext}) {
            // Each of these views must be empty until a refresh fills it.
            assertEquals("", text(list.findViewById(R.id.list), id));
        }
    }

    @Test
    public void rowButtonDownloadsPausesResumesAndOffersTheInstall() throws Exception {
        row("星空笔记").findViewById(R.id.downBn).performClick();
        // The button's label ends in % while the download runs, showing its progress.
        Host.waitFor("progress", () -> text(row("星空笔记"), R.id.downBn).endsWith("%"));
        // A second click pauses the running download.
        row("星空笔记").findViewById(R.id.downBn).performClick();
        GameInfo game = new GameInfo();
        game.id = 1;
        // The task is looked up by game id 1, the app's id, through the downloader singleton.
        DownloadTask task = GameCleaner.getInstance(list).getDownloadTask(game);
        assertFalse(task.isDownloading());
        File apk = new File(Environment.getExternalStorageDirectory(), "VSGameBox/apk/1.apk");
        // the download thread stops at its next block (later on a busy machine): the file stops growing, unfinished
        long paused;
        // Polled until the length holds for 300 ms, since the writing thread stops only at its
        // next block.
        do {
            paused = apk.length();
            Thread.sleep(300);
        } while (apk.length() != paused);
        // Smaller than the served APK, so the pause came before the end.
        assertTrue(paused < new File(APPS, "apk/1.apk").length());

        // A third click resumes, and the finished download offers the install.
        row("星空笔记").findViewById(R.id.downBn).performClick();
        assertInstallOffered(waitForStart(list), new File(APPS, "apk/1.apk"));
        assertEquals("安装", text(row("星空笔记"), R.id.downBn));
    }

    /** An APK download cut mid-way, the server gone, is offered again, not for install. */
    @Test
    public void downloadCutMidwayIsOfferedAgain() throws Exception {
        File apk = new File(Environment.getExternalStorageDirectory(), "VSGameBox/apk/1.apk");
        row("星空笔记").findViewById(R.id.downBn).performClick();
        // Also waits for bytes on the card, so the cut comes mid-file.
        Host.waitFor("progress", () -> text(row("星空笔记"), R.id.downBn).endsWith("%") && apk.length() > 0);
        StubServer.stop();
        // Waits for the label to leave the percent display once the transfer fails.
        Host.waitFor("the download's end", () -> !text(row("星空笔记"), R.id.downBn).endsWith("%"));
        // After the failure the row offers the download again, not the install.
        assertEquals("下载", text(row("星空笔记"), R.id.downBn));
    }

    /** A finished APK deleted: 安装 refuses it and the download is offered again. */
    @Test
    public void deletedApkIsDownloadedAgain() throws Exception {
        row("星空笔记").findViewById(R.id.downBn).performClick();
        assertInstallOffered(waitForStart(list), new File(APPS, "apk/1.apk"));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "VSGameBox/apk/1.apk").delete());
        row("星空笔记").findViewById(R.id.downBn).performClick();
        // Clicking the row whose APK is gone shows the damaged-or-deleted toast instead of
        // starting an install.
        assertTrue(ShadowToast.showedToast("文件已损坏或已删除,请重新下载!"));
        // The row must return to the download label before a new download.
        Host.waitFor("the download offered again", () -> text(row("星空笔记"), R.id.downBn).equals("下载"));
        row("星空笔记").findViewById(R.id.downBn).performClick();
        assertInstallOffered(waitForStart(list), new File(APPS, "apk/1.apk"));
    }

    /** Installs the app on the device, as the system installer does: its launcher screen. */
    private ComponentName install(String packageName) {
        // Only the package name is set; the app exists only through these shadow records.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(list.getPackageManager()).installPackage(info);
        // The launcher activity is named by appending .Main to the package.
        ComponentName main = new ComponentName(info.packageName, info.packageName + ".Main");
        shadowOf(list.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // With MAIN and LAUNCHER registered, a launch intent for the package resolves to this
        // component.
        shadowOf(list.getPackageManager()).addIntentFilterForActivity(main, launcher);
        return main;
    }

    /** An APK downloaded but not installed, the app started again: the row's download finds it whole and offers the install. */
    @Test
    public void apkLeftWholeByAnEarlierRunIsOfferedForInstall() throws Exception {
        row("星空笔记").findViewById(R.id.downBn).performClick();
        assertInstallOffered(waitForStart(list), new File(APPS, "apk/1.apk"));
        // Destroys the list and starts a new process, with the finished APK still on the card.
        Host.restart(list);
        // The downloader is a static singleton; clearing it makes the new process build its own
        // instead of keeping the old task.
        ReflectionHelpers.setStaticField(GameCleaner.class, "instance", null); // the new process's downloader
        // Runs setUp again, building a new list on the new process.
        setUp();
        // The new list does not know of the download yet, so it offers the download.
        assertEquals("下载", text(row("星空笔记"), R.id.downBn));
        row("星空笔记").findViewById(R.id.downBn).performClick();
        assertInstallOffered(waitForStart(list), new File(APPS, "apk/1.apk"));
        assertEquals("安装", text(row("星空笔记"), R.id.downBn));
    }

    @Test
    public void installedAppsButtonOpensIt() throws Exception {
        ComponentName main = install("com.example.tilepuzzle");
        // The pause and resume come before the wait for the open label; the list is expected to
        // pick up the new install on resume.
        controller.pause().resume();
        Host.waitFor("the open button", () -> text(row("方块拼图"), R.id.downBn).equals("打开"));

        row("方块拼图").findViewById(R.id.downBn).performClick();
        // The open button starts the installed app's launcher activity.
        assertEquals(main, waitForStart(list).getComponent());
    }

    private ActivityAppDetail openDetail(String name) throws Exception {
        ListView listView = list.findViewById(R.id.list);
        View row = row(name);
        int position = listView.getPositionForView(row);
        // The item click makes the list start the detail, and the detail is then built from that
        // started intent.
        listView.performItemClick(row, position, listView.getItemIdAtPosition(position));
        ActivityAppDetail detail = Robolectric.buildActivity(ActivityAppDetail.class, waitForStart(list)).setup().get();
        // The version text gets its prefix only once the detail has loaded.
        Host.waitFor("the detail", () -> text(detail.findViewById(android.R.id.content), R.id.version).startsWith("版本："));
        return detail;
    }

    /** The list turned while an app downloads: made anew, its row follows the download to the install. */
    @Test
    public void turnedListFollowsTheDownloadToTheInstall() throws Exception {
        row("星空笔记").findViewById(R.id.downBn).performClick();
        Host.waitFor("progress", () -> text(row("星空笔记"), R.id.downBn).endsWith("%"));
        // The + adds landscape to the current qualifiers, so the configuration change recreates
        // the list.
        RuntimeEnvironment.setQualifiers("+land");
        // The field now holds the new screen, so row reads the recreated list.
        list = controller.configurationChange().visible().get();
        assertInstallOffered(waitForStart(list), new File(APPS, "apk/1.apk"));
        assertEquals("安装", text(row("星空笔记"), R.id.downBn));
    }

    /** The detail page turned while its app downloads: made anew, it follows the download to the install. */
    @Test
    public void turnedDetailFollowsTheDownloadToTheInstall() throws Exception {
        ActivityAppDetail detail = openDetail("星空笔记");
        detail.findViewById(R.id.download_btn).performClick();
        // The pause button showing means the download has begun.
        Host.waitFor("progress", () -> detail.findViewById(R.id.button_pause).isShown());
        RuntimeEnvironment.setQualifiers("+land");
        // Screens supplies the controller for this detail screen, so it can be turned like the
        // list.
        Activity turned = Screens.controller(detail).configurationChange().visible().get();
        assertInstallOffered(waitForStart(turned), new File(APPS, "apk/1.apk"));
        // The recreated detail must show its install button once the download completes.
        assertTrue(turned.findViewById(R.id.install).isShown());
    }

    /** The detail page's download cut mid-way, the server gone, offers the download again. */
    @Test
    public void detailDownloadCutMidwayIsOfferedAgain() throws Exception {
        ActivityAppDetail detail = openDetail("星空笔记");
        detail.findViewById(R.id.download_btn).performClick();
        Host.waitFor("progress", () -> detail.findViewById(R.id.button_pause).isShown());
        StubServer.stop();
        // After the server stops, the failed download brings back the download button and hides
        // the progress text.
        Host.waitFor("the download offered again", () -> detail.findViewById(R.id.download_btn).isShown());
        assertFalse(detail.findViewById(R.id.progress_text).isShown());
    }

    /** The detail page's finished APK cut short: Install refuses it and the download is offered again. */
    @Test
    public void detailCutApkIsDownloadedAgain() throws Exception {
        ActivityAppDetail detail = openDetail("星空笔记");
        detail.findViewById(R.id.download_btn).performClick();
        assertInstallOffered(waitForStart(detail), new File(APPS, "apk/1.apk"));
        try (RandomAccessFile apk = new RandomAccessFile(new File(Environment.getExternalStorageDirectory(), "VSGameBox/apk/1.apk"), "rw")) {
            // Halves the finished APK on the card; the install button must then refuse it.
            apk.setLength(apk.length() / 2);
        }
        detail.findViewById(R.id.install).performClick();
        assertTrue(ShadowToast.showedToast("文件已损坏或已删除,请重新下载!"));
        assertTrue(detail.findViewById(R.id.download_btn).isShown());
        // The refused file swaps the install button back for the download button.
        assertFalse(detail.findViewById(R.id.install).isShown());
        detail.findViewById(R.id.download_btn).performClick();
        assertInstallOffered(waitForStart(detail), new File(APPS, "apk/1.apk"));
    }

    /** The detail page of an app installed, then uninstalled on the device: its Launch offers the install again. */
    @Test
    public void detailOfAnUninstalledAppOffersTheInstallAgain() throws Exception {
        openDetail("星空笔记").findViewById(R.id.download_btn).performClick();
        assertInstallOffered(waitForStart(list), new File(APPS, "apk/1.apk"));
        // Installed after the download, so a freshly opened detail shows its launch button.
        ComponentName main = install("com.example.starnotes");
        ActivityAppDetail detail = openDetail("星空笔记");
        detail.findViewById(R.id.launch_btn).performClick();
        assertEquals(main, waitForStart(detail).getComponent());
        // The package is removed while the detail is open; the pause and resume let the detail see
        // it on resume.
        shadowOf(list.getPackageManager()).deletePackage(main.getPackageName());
        Screens.controller(detail).pause().resume();
        // Launch on the now-missing app starts nothing and swaps to the install button.
        detail.findViewById(R.id.launch_btn).performClick();
        assertTrue(detail.findViewById(R.id.install).isShown());
        assertFalse(detail.findViewById(R.id.launch_btn).isShown());
        detail.findViewById(R.id.install).performClick();
        assertInstallOffered(waitForStart(detail), new File(APPS, "apk/1.apk"));
    }

    @Test
    public void detailShowsTheAppAndItsScreenshotsOpenFullScreen() throws Exception {
        ActivityAppDetail detail = openDetail("星空笔记");
        View content = detail.findViewById(android.R.id.content);
        assertEquals("版本：1.2", text(content, R.id.version));
        assertEquals("星空笔记", text(content, R.id.appname));
        assertEquals("1.0M", text(content, R.id.size));
        // neither installed nor downloaded: only the download button shows, no progress
        assertTrue(content.findViewById(R.id.download_btn).isShown());
        for (int id : new int[] {R.id.launch_btn, R.id.install, R.id.button_start, R.id.button_pause, R.id.progress_bar, R.id.progress_text}) {
            assertFalse(content.findViewById(id).isShown());
        }
        ImageView icon = detail.findViewById(R.id.icon);
        // the served icon is 8 pixels wide, the placeholder 48
        Host.waitFor("the icon", () -> icon.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 8);
        Gallery gallery = detail.findViewById(R.id.gallery);
        // Two screenshots are served for this app.
        assertEquals(2, gallery.getAdapter().getCount());

        // Clicking the second screenshot, at position 1, opens the full-screen view.
        gallery.performItemClick(gallery.getChildAt(0), 1, 1);
        Intent full = waitForStart(detail);
        // The full-screen view receives every screenshot URL, not only the clicked one.
        assertEquals(2, full.getStringArrayListExtra("urls").size());
        ActivityFullImage image = Robolectric.buildActivity(ActivityFullImage.class, full).setup().get();
        Gallery fullGallery = image.findViewById(R.id.full_gallery);
        // It opens on the clicked screenshot.
        assertEquals(1, fullGallery.getSelectedItemPosition());
        // A click on the shown image closes the full-screen view.
        fullGallery.performItemClick(fullGallery.getSelectedView(), 1, 1);
        assertTrue(image.isFinishing());
    }
}
