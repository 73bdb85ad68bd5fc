package cn.elreza.gamebox;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import cn.elreza.gamebox.login.core.LoginManager;
import cn.elreza.lib.de.DownloadService;
import cn.elreza.lib.util.Utils;

import nativelib.DownloadEngineNative;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Plays the parts that Robolectric leaves out, for the tests and the start: the stand-in server
 * runs, the SD card is mounted (one folder, which the relative path sdcard reaches too), the user
 * has granted the phone-state permission, and the download service is created as Android creates
 * it for a bind. Each test is a fresh start of the app: the app's statics that outlive
 * Robolectric's per-test application (download helper, session, download engine) are cleared.
 */
public final class Host {

    /** The SD card, under target/ so that a clean build starts with an empty card. */
    private static final Path CARD = Paths.get("target", "sdcard").toAbsolutePath();

    /** The application of the test that prepare last ran for: it has its download service. */
    private static Application prepared;

    private Host() {
    }

    /** Prepares once per test: a second download service would race the first for the download stand-in. */
    public static void prepare() throws Exception {
        StubServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(CARD);
        // A device's working directory is /, where sdcard leads to the card: so it does here.
        Path link = Paths.get("sdcard");
        if (!Files.isSymbolicLink(link)) {
            new File("sdcard").renameTo(new File(CARD + ".old")); // the folder of runs before the link
            Files.createSymbolicLink(link, Paths.get("target", "sdcard"));
        }
        Application app = RuntimeEnvironment.getApplication();
        if (app == prepared) {
            return;
        }
        prepared = app;
        // this test starts with an empty card
        DownloadEngineNative.uninit(null);
        Utils.deleteDir(CARD.toFile());
        Files.createDirectories(CARD);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        startProcess(app);
    }

    /**
     * Starts the app again as a new process, with the same card and app data: the screens shown go first. The
     * application object and ko.gm's game manager, which Robolectric keeps with their service, stay.
     */
    public static void restart(Activity... shown) {
        Screens.destroy(shown);
        startProcess(RuntimeEnvironment.getApplication());
    }

    /** A fresh start of the app: the earlier process ended, with its download engine, helper and session. */
    private static void startProcess(Application app) {
        DownloadEngineNative.uninit(null);
        DownloadHelper.instance = null;
        LoginManager.user.token = null;
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), service.onBind(new Intent()));
    }

    /** Runs the main looper until the condition holds; fails after twenty seconds. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
