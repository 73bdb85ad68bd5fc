/*
 * Client-side screen for a two-player networked fight. onCreate reads the game, player and peer
 * details from the launching Intent and registers its NpListener and NpCallback on the shared
 * NpManager client and session. It then connects to the given ip and port when the emulator type
 * is supported. The int status is kept across recreation through onSaveInstanceState. startGame
 * hands off to ActivityLnpFightServer with requestCodeLogin, and the result of that request closes
 * the session and ends this screen with result 100.
 */
package cn.elreza.gamebox.lnpfight;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.elreza.game.util.GameEnvHelper;
import cn.elreza.gamebox.R;
import cn.elreza.gamebox.np.NPJNI;
import cn.elreza.gamebox.np.NpCallback;
import cn.elreza.gamebox.np.EmuSupport;
import cn.elreza.gamebox.np.NpListener;
import cn.elreza.gamebox.np.NpManager;
import cn.elreza.gamebox.np.NpSessionHelper;
import cn.elreza.gamebox.widget.AlertDialogBuilder;
import cn.elreza.lib.util.WeakHandler;
import cn.elreza.lib.util.MessageCallback;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

public class ActivityLnpFightClient extends Activity {

    /**
     * Request code passed to startGame; onActivityResult ends this screen on any result carrying
     * it.
     */
    private final int requestCodeLogin = 2000;

    private final int msgConnectOk = 20000;

    private final int msgConnectFail = 20001;

    private final int msgSessionStart = 20002;

    private final int msgSessionEnd = 20003;

    private final int msgPlayError = 20004;

    private final int msgPlayStatus = 20005;

    private ImageLoader imageLoader;

    private DisplayImageOptions displayOptions;

    private ImageView gameIconView = null;

    private TextView gameNameView = null;

    private ImageView gameIcon = null;

    private TextView ssdpView = null;

    private ImageView thumbnailView = null;

    private TextView player1View = null;

    ImageView statusImage = null;

    private TextView player2View = null;

    ProgressBar progressBar = null;

    ImageView statusIcon = null;

    TextView statusText = null;

    ProgressBar downloadProgress = null;

    NpManager npManager = null;

    private NpCallback npCallback = null;

    private NpListener npListener = null;

    /**
     * Saved in onSaveInstanceState and read back in onCreate: below 2 the client connects, and at
     * 3 the error dialog is shown again.
     */
    int status = 0;

    String gameName = null;

    String packageName = null;

    String gamePath = null;

    String gameId = null;

    int gameType = 0;

    int emuType = 0;

    int buttonCount = 4;

    private String player1Name = null;

    String player2Name = null;

    private String imei = null;

    private String ssdp = null;

    private String ip = null;

    private String iconUrl = null;

    /**
     * Used when the Intent has no "port" extra; the same number is the default in onCreate.
     */
    private int port = 55435;

    private View.OnClickListener iconClickListener = null;

    private MessageCallback messageCallback = null;

    WeakHandler messageHandler = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code for the game request, including a cancel, ends the fight. The caller
        // gets 100, and the session is closed before finishing.
        if (requestCodeLogin == requestCode) {
            setResult(100);
            closeNpSession();
            finish();
        } else {
            // Other request codes go to the default handling.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation through the exit dialog instead of finishing at once.
        showExitDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        gameName = intent.getStringExtra("gamename");
        packageName = intent.getStringExtra("pkgname");
        gamePath = intent.getStringExtra("gamepath");
        gameId = intent.getStringExtra("gameid");
        gameType = intent.getIntExtra("type", 0);
        emuType = intent.getIntExtra("emutype", 0);
        buttonCount = intent.getIntExtra("numofbutton", 4);
        // This read of "filetype" replaces the value read from "type" above, so gameType ends up
        // as the "filetype" extra, or 0 when it is absent.
        gameType = intent.getIntExtra("filetype", 0);
        ip = intent.getStringExtra("ip");
        port = intent.getIntExtra("port", 55435);
        player1Name = intent.getStringExtra("play1");
        player2Name = intent.getStringExtra("play2");
        ssdp = intent.getStringExtra("ssdp");
        imei = intent.getStringExtra("imei");
        iconUrl = intent.getStringExtra("icourl");
        iconClickListener = new IconClickListener(this);
        messageCallback = new MessageCallbackImpl(this);
        messageHandler = new WeakHandler(messageCallback);
        NpSessionHelper.getInstance().setImei(imei);
        npManager = NpManager.getInstance();
        npCallback = new NpCallbackImpl(this);
        npListener = new NpListenerImpl(this);
        // The listener and callback are registered on the shared NpManager before connect is
        // called below.
        npManager.getClient().setListener(npListener);
        npManager.getSession().setCallback(npCallback);
        npManager.getClient();
        // The connection is opened only when the emulator type is supported in the current
        // environment; otherwise the screen shows but no client connection is started. Made anew
        // (a turn), the screen keeps its state: a session that has started or ended is not joined again.
        status = savedInstanceState != null ? savedInstanceState.getInt("status") : 0;
        if (status < 2 && EmuSupport.isSupported(emuType, GameEnvHelper.getEnvironment(this))) {
            npManager.getClient().connect(ip, port);
        }
        // The layout is set before the findViewById calls below, which need its views.
        setContentView(2130903088);

        imageLoader = ImageLoader.getInstance();
        // A placeholder shows while the icon loads. RGB_565 uses 2 bytes per pixel instead of 4
        // for ARGB_8888, and loaded icons are cached both in memory and on disk.
        displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(2130838239).resetViewBeforeLoading(true).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheInMemory(true).cacheOnDisk(true)
                .displayer(new SimpleBitmapDisplayer()).build();
        gameIconView = (ImageView) findViewById(R.id.lnp_fight_game_icon_view);
        gameNameView = (TextView) findViewById(R.id.lnp_fight_game_name);
        gameIcon = (ImageView) findViewById(R.id.lnp_fight_game_poster);
        ssdpView = (TextView) findViewById(R.id.lnp_fight_game_ssip);
        thumbnailView = (ImageView) findViewById(R.id.lnp_fight_player_poster);
        player1View = (TextView) findViewById(R.id.lnp_fight_player1_name);
        statusImage = (ImageView) findViewById(R.id.lnp_fight_vs);
        player2View = (TextView) findViewById(R.id.lnp_fight_player2_name);
        progressBar = (ProgressBar) findViewById(R.id.lnp_fight_progress);
        statusIcon = (ImageView) findViewById(R.id.lnp_fight_status_icon);
        statusText = (TextView) findViewById(R.id.lnp_fight_status_text);
        downloadProgress = (ProgressBar) findViewById(R.id.lnp_fight_download_progress);
        // A missing "play1" or "play2" extra shows a default string resource instead of a name.
        if (null != player1Name) {
            player1View.setText(player1Name);
        } else {
            player1View.setText(2131296874);
        }
        gameNameView.setText(gameName);
        if (iconUrl != null) {
            imageLoader.displayImage(iconUrl, gameIcon, displayOptions);
        } else {
            gameIcon.setImageResource(2130838239);
        }
        if (null != player2Name) {
            player2View.setText(player2Name);
        } else {
            player2View.setText(2131296874);
        }
        // Without an ssdp extra the view keeps the text from the layout.
        if (null != ssdp) {
            ssdpView.setText(getString(2131296430, ssdp));
        }
        gameIconView.setOnClickListener(iconClickListener);
        // A dialog shown with show() is not brought back when the activity is recreated, so a
        // restored status of 3 shows the error dialog again.
        if (status == 3) {
            showErrorDialog(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the status that onCreate reads back to decide whether to reconnect.
        outState.putInt("status", status);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // onPause and onResume pair the MobclickAgent calls so analytics can time the visit to
        // this screen.
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    final void startGame() {
        // The request code is the one onActivityResult checks, so the returning game ends this
        // screen.
        ActivityLnpFightServer.startGame(this, emuType, gamePath, buttonCount, gameId, requestCodeLogin);
    }

    /**
     * Resets the session helper and clears this activity's listener and callback from the shared
     * NpManager. This happens before the native close and the client close.
     */
    final void closeNpSession() {
        NpSessionHelper.getInstance();
        NpSessionHelper.reset();
        npManager.getClient().setListener((NpListener) null);
        npManager.getSession().setCallback(null);
        npManager.getSession();
        NPJNI.getInstance().npcCClose();
        npManager.getClient().close();
    }

    final void showExitDialog() {
        Dialog dialog = new AlertDialogBuilder(this).setTitle(getString(2131296274)).setMessage(getString(2131296460)).setPositiveButton(android.R.string.ok, new OkClickListener(this)).setNegativeButton(android.R.string.no, new CancelClickListener(this)).create();
        // The dialog can be dismissed with Back but not by touching outside it; OK and Cancel go
        // to OkClickListener and CancelClickListener.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    // Shows the game download progress in percent
    static void showDownloadProgress(ActivityLnpFightClient client, int progress) {
        // Swaps the spinner for the status icon and a determinate bar. For example, progress 45
        // sets the bar to 45 and formats the status text with gameName and 45.
        client.statusImage.setImageResource(2130838229);
        client.progressBar.setVisibility(View.GONE);
        client.statusIcon.setVisibility(View.VISIBLE);
        client.statusText.setText(client.getString(2131296439, client.gameName, Integer.valueOf(progress)));
        client.downloadProgress.setVisibility(View.VISIBLE);
        client.downloadProgress.setProgress(progress);
    }

    static void showErrorDialog(ActivityLnpFightClient client) {
        // Single-button error dialog; the confirm button is handled by ErrorConfirmListener.
        new AlertDialogBuilder(client).setMessage(2131296771).setPositiveButton(2131296264, new ErrorConfirmListener(client)).hideNegativeButton().setTitle(2131296274).create().show();
    }

    // Shows the status text for the second player and hides the download progress
    static void showOpponentStatus(ActivityLnpFightClient client) {
        // Uses the same status image and icon as showDownloadProgress, but hides the download bar
        // and formats the text with player1Name.
        client.statusImage.setImageResource(2130838229);
        client.progressBar.setVisibility(View.GONE);
        client.statusIcon.setVisibility(View.VISIBLE);
        client.statusText.setText(client.getString(2131296440, client.player1Name));
        client.downloadProgress.setVisibility(View.GONE);
    }

}
