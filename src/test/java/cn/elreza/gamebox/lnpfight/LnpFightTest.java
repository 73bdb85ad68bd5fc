package cn.elreza.gamebox.lnpfight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
import cn.elreza.lib.util.DeviceUtil;

import com.garteza.nes.EmulatorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.Callable;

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

    @Test
    public void createDialogTellsHostingFromWifiSettings() throws Exception {
        ActivityLnpFightMain lobby = (ActivityLnpFightMain) Screens.start(lnpIntent(ActivityLnpFightMain.class, "Guest"));
        lobby.onWindowFocusChanged(true); // lays out the tiles, the create tile first
        lobby.listContainer.getChildAt(0).performClick();
        TextView host = (TextView) lobby.serverDialog.findViewById(R.id.dialog_button_left);
        TextView wifi = (TextView) lobby.serverDialog.findViewById(R.id.dialog_button_right);
        assertEquals("Host on my hotspot", host.getText().toString());
        assertEquals("Wi-Fi settings", wifi.getText().toString());
        wifi.performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(lobby).getNextStartedActivity().getAction());
    }

    @Test
    public void serverScreenHostsAndShowsAJoinedPlayer() throws Exception {
        final ActivityLnpFightServer server = host();
        assertFalse(server.startButton.isEnabled());

        NPJNI.getInstance().npcCInit(400, new String[3], "Guest");
        NPJNI.getInstance().npcCConnect(System.getProperty("np.address"), 55435, 3L);

        waitFor("the joined player", () -> server.startButton.isEnabled());
        assertEquals("Guest", text(server, R.id.lay_tv_connect));
        assertEquals(server.getString(R.string.gc_lnp_server_info, "Guest"), server.hintText.getText().toString());
    }

    @Test
    public void clientScreenJoinsTheHostAndBothSidesPlayTheGame() throws Exception {
        final ActivityLnpFightServer server = host();
        final ActivityLnpFightMain lobby = (ActivityLnpFightMain) Screens.start(
                lnpIntent(ActivityLnpFightMain.class, "Guest"));
        waitFor("the host's tile", () -> serverTile(lobby) != null);

        serverTile(lobby).performClick();
        waitFor("the join screen", () -> shadowOf(lobby).peekNextStartedActivity() != null);
        final ActivityLnpFightClient client = (ActivityLnpFightClient) Screens.start(
                shadowOf(lobby).getNextStartedActivity());

        waitFor("the joined status", () -> client.status == 1);
        String guest = DeviceUtil.getModel();
        assertEquals("Host", text(client, R.id.lnp_fight_player1_name));
        assertEquals(guest, text(client, R.id.lnp_fight_player2_name));
        assertEquals(client.getString(R.string.lnp_client_waiting_opponent, "Host"), client.statusText.getText().toString());
        client.messageHandler.obtainMessage(20005, 40, 0).sendToTarget();
        waitFor("the download's progress", () -> client.downloadProgress.getProgress() == 40);
        assertEquals(client.getString(R.string.lnp_client_downloading, "Fighters", 40), client.statusText.getText().toString());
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
}
