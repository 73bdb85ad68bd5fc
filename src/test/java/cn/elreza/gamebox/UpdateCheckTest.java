package cn.elreza.gamebox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import cn.elreza.gamebox.callback.UpdateChecker;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import stubserver.StubServer;

/**
 * The update check of the game manager's "more" page. That page is not built yet, so the check
 * runs on the main screen as the page runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void updateCheckDownloadsTheNewerApkAndOffersTheInstall() throws Exception {
        Host.prepare();
        ActivityMain main = Screens.startFromSplash();
        while (shadowOf((Activity) main).getNextStartedActivity() != null) {
            // the tabs' screens
        }
        UpdateChecker.checkUpdate(main, result -> { }, true);
        Host.waitFor("the update offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertInstallOffered(waitForStart(main), new File(StubServer.DATA, "dynamic.portal.example/update/gamebox-1.1.apk"));
    }

    /** An APK left from before, longer than the new one: the download replaces it whole, no stale tail kept. */
    @Test
    public void updateOverALongerLeftoverApkOffersTheServedApk() throws Exception {
        Host.prepare();
        ActivityMain main = Screens.startFromSplash();
        while (shadowOf((Activity) main).getNextStartedActivity() != null) {
            // the tabs' screens
        }
        File served = new File(StubServer.DATA, "dynamic.portal.example/update/gamebox-1.1.apk");
        File leftover = new File(Environment.getExternalStorageDirectory(), "VSGameBox/1.1.apk");
        leftover.getParentFile().mkdirs();
        Files.write(leftover.toPath(), new byte[(int) served.length() + 4096]);
        UpdateChecker.checkUpdate(main, result -> { }, true);
        Host.waitFor("the update offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertInstallOffered(waitForStart(main), served);
    }

    /** The next activity that the screen starts. */
    static Intent waitForStart(Activity activity) throws InterruptedException {
        Intent[] started = new Intent[1];
        Host.waitFor("a started activity", () -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** The intent hands the installer an APK with the served bytes. */
    static void assertInstallOffered(Intent intent, File served) throws Exception {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(new File(intent.getData().getPath()).toPath()));
    }
}
