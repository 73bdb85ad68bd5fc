package cn.elreza.gamebox.lnpfight;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import cn.elreza.gamebox.R;
import cn.elreza.gamebox.Screens;
import cn.elreza.gamebox.np.GameServer;
import cn.elreza.gamebox.np.NPJNI;
import cn.elreza.gamebox.np.NpHelper;
import cn.elreza.gamebox.np.NpManager;
import cn.elreza.gamebox.np.NpServerHost;
import cn.elreza.gamebox.np.NpSessionHelper;
import cn.elreza.ko.util.AppPathUtils;
import cn.elreza.lib.util.DeviceUtil;
import cn.elreza.lib.util.Utils;

import com.garteza.nes.EmulatorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class LnpFightTest {

    @Before
    public void setUp() {
        // The netplay address: the host serves there and the lobby searches there (a run may set it).
        if (System.getProperty("np.address") == null) {
            System.setProperty("np.address", "127.0.0.1");
        }
    }

    @After
    public void tearDown() {
        NpHelper.stop();
        NpServerHost.stop();
        NPJNI.getInstance().npcSStop();
        NpManager.getInstance().getClient().close();
    }

    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    static Intent lnpIntent(Class<? extends Activity> screen, String user) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("gamename", "Fighters")
                .putExtra("pkgname", "fighters.zip").putExtra("username", user).putExtra("gameid", "97")
                .putExtra("type", 1).putExtra("emutype", 2).putExtra("numofbutton", 4);
    }

    /** The host's game, in the ROM folder of the card the app sees now. */
    static File game() {
        File game = new File(AppPathUtils.getRomDir(), "fighters.zip");
        game.getParentFile().mkdirs();
        return game;
    }

    static ActivityLnpFightServer host() {
        return (ActivityLnpFightServer) Screens.start(lnpIntent(ActivityLnpFightServer.class, "Host")
                .putExtra("pkgname", "fighters").putExtra("archivefile", "/roms/fighters.zip").putExtra("enableap", false));
    }

    static View serverTile(ActivityLnpFightMain lobby) {
        for (int i = 0; i < lobby.listContainer.getChildCount(); i++) {
            View child = lobby.listContainer.getChildAt(i);
            if (child.getTag() instanceof ItemHolder && ((ItemHolder) child.getTag()).data instanceof GameServer) {
                return child;
            }
        }
        return null;
    }

    /** The lobby lists the host of this machine; its tile opens the join screen. */
    static ActivityLnpFightClient joinFromLobby() throws Exception {
        final ActivityLnpFightMain lobby = (ActivityLnpFightMain) Screens.start(
                lnpIntent(ActivityLnpFightMain.class, "Guest"));
        waitFor("the host's tile", () -> serverTile(lobby) != null);
        serverTile(lobby).performClick();
        waitFor("the join screen", () -> shadowOf(lobby).peekNextStartedActivity() != null);
        return (ActivityLnpFightClient) Screens.start(shadowOf(lobby).getNextStartedActivity());
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void lobbyListsTheHostOfThisMachine() throws Exception {
        host();
        final ActivityLnpFightMain lobby = (ActivityLnpFightMain) Screens.start(
                lnpIntent(ActivityLnpFightMain.class, "Guest"));

        waitFor("the host's tile", () -> serverTile(lobby) != null);
        ItemHolder tile = (ItemHolder) serverTile(lobby).getTag();
        GameServer server = (GameServer) tile.data;
        assertEquals("Host", server.name);
        assertEquals("fighters", server.fileId);
        assertEquals(55435, server.port);
        assertEquals(1, server.playerCount);
        assertEquals(lobby.getString(R.string.arg_server, "Host"), tile.descText.getText().toString());
    }

    /** The lobby, shown again after the screen was off, looks for hosts again: a host that came meanwhile is listed. */
    @Test
    public void lobbyShownAgainLooksForHostsAgain() throws Exception {
        final ActivityLnpFightMain lobby = (ActivityLnpFightMain) Screens.start(lnpIntent(ActivityLnpFightMain.class, "Guest"));
        Thread.sleep(1000); // the first search finds no host
        shadowOf(Looper.getMainLooper()).idle();
        Screens.controller(lobby).pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)); // the next search, whose answer comes while it is off
        Thread.sleep(1000);
        host();
        Screens.controller(lobby).restart().start().resume();
        waitFor("the host's tile", () -> serverTile(lobby) != null);
    }

    @Test
    public void createDialogTellsHostingFromWifiSettings() throws Exception {
        ActivityLnpFightMain lobby = (ActivityLnpFightMain) Screens.start(lnpIntent(ActivityLnpFightMain.class, "Guest"));
        lobby.onWindowFocusChanged(true); // lays out the tiles, the create tile first
        // A tile is as high as the lobby's strip of tiles, less 20dp.
        int tileHeight = ((ItemHolder) lobby.listContainer.getChildAt(0).getTag()).container.getLayoutParams().height;
        assertTrue(tileHeight > 0);
        assertEquals(lobby.listContainer.getMeasuredHeight() - Utils.dipToPx(lobby, 20), tileHeight);
        // Off Wi-Fi no network is named; the create tile's art carries a word, not one solid colour.
        assertEquals("", text(lobby, R.id.wifi_ssid));
        Bitmap art = ((BitmapDrawable) ((ItemHolder) lobby.listContainer.getChildAt(0).getTag()).container.getBackground()).getBitmap();
        HashSet<Integer> colours = new HashSet<>();
        for (int x = 0; x < art.getWidth(); x++) {
            for (int y = 0; y < art.getHeight(); y++) {
                colours.add(art.getPixel(x, y));
            }
        }
        assertTrue(colours.size() > 1);
        lobby.listContainer.getChildAt(0).performClick();
        TextView host = (TextView) lobby.serverDialog.findViewById(R.id.dialog_button_left);
        TextView wifi = (TextView) lobby.serverDialog.findViewById(R.id.dialog_button_right);
        assertEquals("Host on my hotspot", host.getText().toString());
        assertEquals("Wi-Fi settings", wifi.getText().toString());
        wifi.performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(lobby).getNextStartedActivity().getAction());
    }

    /** Wi-Fi goes on, then off, while the host waits and a joiner's lobby looks for hosts. */
    @Test
    public void wifiOnAndOffWhileWaitingIsShown() throws Exception {
        ActivityLnpFightServer server = host();
        ActivityLnpFightMain lobby = (ActivityLnpFightMain) Screens.start(lnpIntent(ActivityLnpFightMain.class, "Guest"));
        WifiManager wifi = (WifiManager) lobby.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo home = ShadowWifiInfo.newInstance();
        shadowOf(home).setSSID("Home");
        for (WifiInfo info : new WifiInfo[] {home, ShadowWifiInfo.newInstance()}) {
            shadowOf(wifi).setConnectionInfo(info);
            lobby.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Off Wi-Fi, Android names the network "<unknown ssid>": the lobby says there is no Wi-Fi,
        // and the host screen no longer names the network it was on.
        assertEquals(lobby.getString(R.string.no_wifi), text(lobby, R.id.wifi_ssid));
        assertEquals("", text(server, R.id.lay_tv_wifi));
    }

    @Test
    public void serverScreenHostsAndShowsAJoinedPlayer() throws Exception {
        final ActivityLnpFightServer server = host();
        assertFalse(server.startButton.isEnabled());
        assertEquals("", text(server, R.id.lay_tv_wifi)); // no known network

        // A player who has the game joins, and its join screen connects: it is ready to play.
        Files.write(game().toPath(), new byte[] {1});
        NPJNI.getInstance().npcCInit(400, new String[] {game().getPath(), null, null}, "Guest");
        NPJNI.getInstance().npcCConnect(System.getProperty("np.address"), 55435, 3L);
        NpManager.getInstance().getClient().connect(System.getProperty("np.address"), 55435);

        waitFor("the joined player", () -> server.startButton.isEnabled());
        assertEquals("Guest", text(server, R.id.lay_tv_connect));
        assertEquals(server.getString(R.string.gc_lnp_server_info, "Guest"), server.hintText.getText().toString());
    }

    @Test
    public void clientScreenGetsTheHostsGameAndBothSidesPlayIt() throws Exception {
        // Two devices: the host has the game; the joiner's card, another folder, lacks it.
        byte[] rom = new byte[100000];
        new Random(97).nextBytes(rom);
        Files.write(game().toPath(), rom);
        final ActivityLnpFightServer server = host();
        ShadowEnvironment.setExternalStorageDirectory(RuntimeEnvironment.getTempDirectory().create("joiner"));
        final ActivityLnpFightClient client = joinFromLobby();

        waitFor("the joined status", () -> client.status == 1);
        String guest = DeviceUtil.getModel();
        assertEquals("Host", text(client, R.id.lnp_fight_player1_name));
        assertEquals(guest, text(client, R.id.lnp_fight_player2_name));
        // The host's game comes over the session into the joiner's ROM folder; complete, the wait shows again.
        waitFor("the game's download", () -> client.downloadProgress.getProgress() == 100);
        assertArrayEquals(rom, Files.readAllBytes(game().toPath()));
        assertEquals(client.getString(R.string.lnp_client_waiting_opponent, "Host"), client.statusText.getText().toString());
        assertEquals(View.GONE, client.downloadProgress.getVisibility());
        waitFor("the host seeing the player", () -> server.startButton.isEnabled());
        assertEquals(guest, text(server, R.id.lay_tv_connect));

        server.startButton.performClick();
        waitFor("the start", () -> client.status == 2);
        assertEquals(client.getString(R.string.lnp_game_started, "Host"), client.statusText.getText().toString());

        // Each side plays the game for a result; coming back from it ends the session.
        Map<Integer, Intent> games = new HashMap<>();
        for (ShadowActivity.IntentForResult started; (started = shadowOf(server).getNextStartedActivityForResult()) != null; ) {
            if (EmulatorActivity.class.getName().equals(started.intent.getComponent().getClassName())) {
                games.put(started.requestCode, started.intent);
            }
        }
        for (Intent game : games.values()) {
            assertEquals("fighters.zip", game.getStringExtra("pkgname"));
            assertEquals(4, game.getIntExtra("numofbutton", 0));
        }
        assertEquals(new HashSet<>(Arrays.asList(1000, 2000)), games.keySet());
        shadowOf(client).callOnActivityResult(2000, Activity.RESULT_OK, null);
        shadowOf(server).callOnActivityResult(1000, Activity.RESULT_OK, null);
        for (Activity side : new Activity[] {client, server}) {
            assertTrue(side.isFinishing());
            assertEquals(100, shadowOf(side).getResultCode());
        }
    }

    /** The host turns the device while a player waits: the screen made anew keeps the player, and starts the game. */
    @Test
    public void turnedHostKeepsTheJoinedPlayer() throws Exception {
        Files.write(game().toPath(), new byte[] {1});
        ActivityLnpFightServer server = host();
        final ActivityLnpFightClient client = joinFromLobby();
        waitFor("the host seeing the player", () -> server.startButton.isEnabled());
        RuntimeEnvironment.setQualifiers("+land");
        final ActivityLnpFightServer turned = (ActivityLnpFightServer) Screens.controller(server).configurationChange().visible().get();
        assertEquals(DeviceUtil.getModel(), text(turned, R.id.lay_tv_connect));
        turned.startButton.performClick();
        waitFor("the start", () -> client.status == 2);
    }

    /** The joiner turns the device while the host's game comes: the game comes once, the made-anew screen following it. */
    @Test
    public void turnedJoinerGetsTheGameOnce() throws Exception {
        Files.write(game().toPath(), new byte[100000]);
        final ActivityLnpFightServer server = host();
        ShadowEnvironment.setExternalStorageDirectory(RuntimeEnvironment.getTempDirectory().create("joiner"));
        final ActivityLnpFightMain lobby = (ActivityLnpFightMain) Screens.start(lnpIntent(ActivityLnpFightMain.class, "Guest"));
        waitFor("the host's tile", () -> serverTile(lobby) != null);
        serverTile(lobby).performClick();
        waitFor("the join screen", () -> shadowOf(lobby).peekNextStartedActivity() != null);
        ActivityController<ActivityLnpFightClient> joining = Robolectric.buildActivity(ActivityLnpFightClient.class, shadowOf(lobby).getNextStartedActivity());
        // A slow network: the game's first part waits until the screen is turned; each join (the turned screen's
        // too) has the parts counted on their way to the screen shown.
        final CountDownLatch turning = new CountDownLatch(1), turned = new CountDownLatch(1);
        final List<Integer> parts = new CopyOnWriteArrayList<>();
        NpManager.getInstance().getClient().setCallback((event, arg, data) -> NpSessionHelper.getInstance().setCallback((e, percent, d) -> {
            parts.add(percent);
            turning.countDown();
            try {
                turned.await();
            } catch (InterruptedException ignored) {
            }
            new NpCallbackImpl(joining.get()).onNpEvent(e, percent, d);
        }));
        joining.setup();
        turning.await();
        RuntimeEnvironment.setQualifiers("+land");
        final ActivityLnpFightClient client = (ActivityLnpFightClient) joining.configurationChange().visible().get();
        turned.countDown();
        waitFor("the host seeing the player", () -> server.startButton.isEnabled());
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, parts.stream().filter(percent -> percent == 100).count());
        assertEquals(client.getString(R.string.lnp_client_waiting_opponent, "Host"), client.statusText.getText().toString());
    }

    /** The joiner hears the host remove it, and stays out when it turns the device; joined again, it hears the host leave. */
    @Test
    public void joinerHearsTheHostRemoveItAndLeave() throws Exception {
        Files.write(game().toPath(), new byte[] {1});
        final ActivityLnpFightServer server = host();
        final ActivityLnpFightClient removed = joinFromLobby();
        waitFor("the host seeing the player", () -> server.startButton.isEnabled());

        // The host removes the player, who turns the device on the error: the host doesn't see it again.
        server.connectButton.performClick();
        waitFor("the joiner's error", () -> removed.status == 3);
        waitFor("the host waiting again", () -> !server.startButton.isEnabled() && !server.connectButton.isEnabled());
        RuntimeEnvironment.setQualifiers("+land");
        ActivityLnpFightClient turned = (ActivityLnpFightClient) Screens.controller(removed).configurationChange().visible().get();
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(server.startButton.isEnabled());
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals(turned.getString(R.string.lnp_client_error), ((TextView) error.findViewById(R.id.message)).getText().toString());
        error.findViewById(R.id.dialogPositiveButton).performClick();
        assertTrue(turned.isFinishing());

        // Joined again, the player hears the host stop the fight: Back, then OK.
        final ActivityLnpFightClient client = joinFromLobby();
        waitFor("the host seeing the player again", () -> server.startButton.isEnabled());
        server.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogPositiveButton).performClick();
        assertTrue(server.isFinishing());
        waitFor("the joiner's error", () -> client.status == 3);
        error = ShadowDialog.getLatestDialog();
        assertEquals(client.getString(R.string.lnp_client_error), ((TextView) error.findViewById(R.id.message)).getText().toString());
        error.findViewById(R.id.dialogPositiveButton).performClick();
        assertTrue(client.isFinishing());
    }
}
