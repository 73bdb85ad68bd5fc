/*
 * Checks that a connectivity broadcast reports the launch to the stub service at most once per
 * day, counting requests to the launch URL with Stats. The counts are taken relative to the count
 * before the first broadcast. A second broadcast on the same day adds nothing. Moving the stored
 * launch date back one day lets the next broadcast report again.
 */
package cn.elreza.gamebox;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Stats;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {

    private static final String LAUNCH = "gen_pgv_stat.fcg?u=401&u1=launch";

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void launchIsReportedOnceADay() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // Counts are taken relative to this one, so requests from earlier runs or tests don't
        // matter.
        int before = Stats.count(LAUNCH);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.waitFor("launch reported", () -> Stats.count(LAUNCH) == before + 1);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper lets the same-day broadcast be handled fully; the final count
        // shows that it reported nothing.
        shadowOf(Looper.getMainLooper()).idle();
        // the next day
        long yesterday = System.currentTimeMillis() - 24 * 3600 * 1000L;
        // Setting launch_date in boot_lauch to 24 hours ago makes this broadcast count as the next
        // day's launch.
        app.getSharedPreferences("boot_lauch", 0).edit().putLong("launch_date", yesterday).commit();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.waitFor("next day's launch reported", () -> Stats.count(LAUNCH) == before + 2);
        // The pause gives any further report time to arrive before the exact count is checked.
        Thread.sleep(300);
        assertEquals(before + 2, Stats.count(LAUNCH));
    }
}
