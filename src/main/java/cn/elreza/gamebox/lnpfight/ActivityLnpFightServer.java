/*
 * Runs the host side of a local-network match for one game. onCreate reads the game and player
 * details from the launching intent and can turn on a Wi-Fi hotspot. On a fresh creation, but not
 * a recreation after a configuration change, it starts the server host, initialises the native
 * session with the ROM, image and archive paths, publishes the session info and starts the
 * session. The screen reflects wifiStatus through updateState. When the emulator started for
 * result returns, shutdownSession tears everything down before the activity finishes. The Wi-Fi
 * receiver is registered only between onResume and onPause, and receiverRegistered records which
 * side of that pair the screen is on.
 */
package cn.elreza.gamebox.lnpfight;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.elreza.game.util.EmulatorManager;
import cn.elreza.game.util.GameEnvHelper;
import cn.elreza.gamebox.np.EmuSupport;
import cn.elreza.gamebox.np.NPJNI;
import cn.elreza.gamebox.np.NpCallback;
import cn.elreza.gamebox.np.NpGameInfo;
import cn.elreza.gamebox.np.NpManager;
import cn.elreza.gamebox.np.NpServerHost;
import cn.elreza.gamebox.np.NpSessionHelper;
import cn.elreza.gamebox.np.WifiApHelper;
import cn.elreza.gamebox.widget.AlertDialogBuilder;
import cn.elreza.ko.util.AppPathUtils;
import cn.elreza.ko.util.ConnectivityUtils;
import cn.elreza.lib.util.WeakHandler;
import cn.elreza.lib.util.MessageCallback;
import cn.elreza.kosdk.R;
import cn.elreza.lib.util.DeviceUtil;
import cn.elreza.lib.util.Utils;
import cn.elreza.lib.util.Utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class ActivityLnpFightServer extends Activity {
	/**
	 * Request code for the emulator launch; onActivityResult treats any result carrying it as the
	 * end of the match, whatever the result code.
	 */
	private final int requestCodeExit = 0x3e8;
	
	private final int msgCodeNpStart = 20000;
	private final int msgCodeNpStop = 20001;
	private final int msgCodeNpError = 20002;
	private final int msgCodeNpReady = 20003;
	private final int msgCodeNpPause = 20004;
	private final int msgCodeNpResume = 20005;
	private final int msgCodeNpClose = 20006;
	private final int msgCodeNpStatus = 20007;

	/**
	 * Both ports go into the NpGameInfo built in onCreate.
	 */
	private final int serverPort = 55435;
	private final int clientPort = 55436;

	WifiApHelper wifiHelper = null;
	NpManager npEngine = null;
	NpGameInfo npSession = null;
	private NpCallback npCallback = null;

	private ImageView backButton = null;
	private TextView gameNameText = null;
	private ImageView gameIcon = null;
	TextView wifiNameText = null;
	private ImageView signalIcon = null;
	private TextView userNameText = null;
	ImageView connectButton = null;
	private TextView statusText = null;
	private ProgressBar loadingBar = null;
	private ImageView readyIcon = null;
	TextView hintText = null;
	TextView startButton = null;
	PopupWindow exitPopup = null;

	private ImageLoader imageLoader = null;
	private DisplayImageOptions displayOptions = null;

	String gameName = null;
	String packageName = null;
	private String iconUrl = null;
	String archiveFile = null;
	private String userName = null;

	String gameId = null;
	/**
	 * These defaults matter only where onCreate does not overwrite them; gameType is always
	 * replaced, with 0 when the intent lacks "type".
	 */
	int gameType = 1;
	int emuType = 0;
	int buttonCount = 4;
	int fileType = 0;
	private String archiveId = null;

	View.OnClickListener clickListener = null;
	private BroadcastReceiver wifiReceiver = null;
	/**
	 * Keeps registerReceiver and unregisterReceiver paired, so onResume never registers twice and
	 * onPause never unregisters a receiver that is not registered.
	 */
	private boolean receiverRegistered = false;

	private MessageCallback npStateListener = null;
	WeakHandler npTaskRunner = null;

	/**
	 * Null means no connection status yet. It is the only value handed across a configuration
	 * change.
	 */
	String wifiStatus = null;
	/**
	 * Read from the "enableap" extra. When false, the hotspot is neither turned on in onCreate nor
	 * restored in shutdownSession.
	 */
	private boolean enableAp = true;

	final void showExitDialog() {
		Dialog dialog = new AlertDialogBuilder(this)
				.setTitle(getString(R.string.gc_no_name))
				.setMessage(getString(R.string.gc_lnp_exit_confirm_info))
				.setPositiveButton(android.R.string.ok, new ExitConfirmListener(this))
				.setNegativeButton(android.R.string.no, new ExitCancelListener(this)).create();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * A null state shows the preparing view with connect and start disabled. A non-null state
	 * shows it as the status and hint, and enables reconnecting. The start button is left
	 * unchanged, so callers enable it themselves, as onCreate does.
	 */
	final void updateState(String state) {
		if (state == null) {
			loadingBar.setVisibility(View.VISIBLE);
			readyIcon.setVisibility(View.GONE);
			hintText.setText(R.string.gc_lnp_wifi_setting_info);
			statusText.setText(getString(R.string.gc_lnp_prepare_status));
			connectButton.setImageResource(R.drawable.ic_contronl_reconnect);
			connectButton.setEnabled(false);
			startButton.setEnabled(false);
		} else {
			loadingBar.setVisibility(View.GONE);
			readyIcon.setVisibility(View.VISIBLE);
			hintText.setText(getString(R.string.gc_lnp_server_info, state));
			statusText.setText(state);
			connectButton.setImageResource(R.drawable.ic_contronl_refresh);
			connectButton.setEnabled(true);
		}
	}

	/**
	 * Releases the session helper, then detaches the JNI callback so native events no longer reach
	 * this activity. It then undoes the hotspot if this screen enabled it, stops the host and the
	 * native server, and finally resets the sync state.
	 */
	final void shutdownSession() {
		NpSessionHelper.getInstance();
		NpSessionHelper.release();
		npEngine.getJni().callback = null;
		if (enableAp) {
			wifiHelper.restore();
		}
		npEngine.getServerHost();
		NpServerHost.stop();
		npEngine.getJni();
		NPJNI.getInstance().npcSStop();
		npEngine.getSyncState().reset();
	}

	final void showExitPopup() {
		if (exitPopup == null) {
			// The popup is inflated once and reused on later calls; clickListener handles both its
			// close view and its action view.
			View view = LayoutInflater.from(this).inflate(2130903053, null);
			TextView titleView = (TextView) view.findViewById(2131165281);
			TextView messageView = (TextView) view.findViewById(2131165283);
			TextView actionView = (TextView) view.findViewById(2131165288);
			View closeView = view.findViewById(2131165282);
			titleView.setText(R.string.gc_no_name);
			messageView.setText(2131296770);
			closeView.setOnClickListener(clickListener);
			actionView.setOnClickListener(clickListener);
			exitPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			exitPopup.setBackgroundDrawable(getResources().getDrawable(2130837591));
			exitPopup.setOutsideTouchable(true);
			exitPopup.setAnimationStyle(R.style.PopupUpAnimation);
		}
		if (exitPopup != null && !exitPopup.isShowing()) {
			// 80 is Gravity.BOTTOM
			exitPopup.showAtLocation(getWindow().getDecorView(), 80, 0, 0);
		}
	}

	final void dismissExitPopup() {
		if (exitPopup != null && exitPopup.isShowing()) {
			exitPopup.dismiss();
		}
	}

	/** Plays the session's game for the result: the emulator of its type, on its ROM file. */
	static void startGame(Activity screen, int emuType, String path, int buttonCount, String gameId, int requestCode) {
		// "pkgname" receives only the file name of path; for example "/data/roms/kof97.zip"
		// becomes "kof97.zip", and a null path passes null.
		Intent game = new Intent(screen, EmulatorManager.getEmulatorClass(emuType));
		game.putExtra("pkgname", path != null ? new File(path).getName() : null);
		game.putExtra("numofbutton", buttonCount);
		game.putExtra("gameid", gameId);
		screen.startActivityForResult(game, requestCode);
	}

	final void startGame() {
		// Launches with requestCodeExit so the emulator's return ends the session in
		// onActivityResult.
		startGame(this, emuType, archiveFile, buttonCount, gameId, requestCodeExit);
	}

	protected void onActivityResult(int requestCode, int resultCode,
			android.content.Intent data) {
		// Removes native session 0, reports result 100 to the caller, then shuts the session down
		// before finishing.
		if (requestCodeExit == requestCode) {
			npEngine.getJni();
			NPJNI.getInstance().npcSSRemove(0);
			setResult(100);
			shutdownSession();
			finish();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		// Back does not leave directly; it asks for confirmation first.
		showExitDialog();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		gameName = intent.getStringExtra("gamename");
		packageName = intent.getStringExtra("pkgname");
		archiveFile = intent.getStringExtra("archivefile");
		userName = intent.getStringExtra("username");
		gameId = intent.getStringExtra("gameid");
		gameType = intent.getIntExtra("type", 0);
		emuType = intent.getIntExtra("emutype", 0);
		buttonCount = intent.getIntExtra("numofbutton", 4);
		fileType = intent.getIntExtra("filetype", 0);
		archiveId = intent.getStringExtra("archiveId");
		iconUrl = intent.getStringExtra("icourl");
		// A missing extra keeps the field's default of true.
		enableAp = intent.getBooleanExtra("enableap", enableAp);

		clickListener = new ServerClickListener(this);
		wifiReceiver = new WifiStateReceiver(this);
		npStateListener = new NpMessageCallback(this);
		npTaskRunner = new WeakHandler(npStateListener);
		npCallback = new ServerNpCallback(this);

		npEngine = NpManager.getInstance();
		// Clears any listener left on the shared session helper by an earlier screen.
		NpSessionHelper.getInstance().setListener(null);

		wifiHelper = new WifiApHelper(getApplicationContext());

		if (enableAp) {
			// The hotspot name is the package name without its last dot-suffix; for example
			// "com.game.kof97" gives "com.game". A name with no dot is used whole, and a null name
			// stays null.
			String ssid = packageName;
			if (ssid != null) {
				int index = ssid.lastIndexOf(".");
				if (index != -1) {
					ssid = packageName.substring(0, index);
				}
			}
			wifiHelper.setApEnabled(true, ssid);
		}

		// The device string has the form "android_" followed by the device id.
		StringBuilder deviceBuilder = new StringBuilder();
		deviceBuilder.append("android").append("_")
				.append(DeviceUtil.getDeviceId(this));

		// Set before the native session is initialised and started, so its callbacks reach this
		// screen.
		npEngine.getJni().callback = npCallback;

		npSession = new NpGameInfo(null,
				gameType, serverPort, clientPort, deviceBuilder.toString(),
				userName, gameId, packageName, gameName, archiveId, emuType,
				1, 2, buttonCount,
				Utils.getVersionName(this));

		// Made anew for a turn, the screen keeps the session that serves and its joined player.
		String[] turned = (String[]) getLastNonConfigurationInstance();
		if (turned != null) {
			wifiStatus = turned[0];
		} else if (npSession != null) {
			npEngine.getServerHost();
			NpServerHost.start();
			// args[0] is the ROM zip, for example romDir + "/kof97.zip". args[1] is the game's
			// .bin image when that file exists, otherwise the fallback icon. args[2] is the
			// archive file, or "unknown" when there is none.
			String args[] = new String[3];
			StringBuilder pathBuilder = new StringBuilder();
			pathBuilder.append(AppPathUtils.getRomDir()).append("/")
					.append(packageName).append(".zip");
			args[0] = pathBuilder.toString();
			pathBuilder = new StringBuilder();
			pathBuilder.append(AppPathUtils.getDataDir()).append("image/")
					.append(packageName).append(".bin");
			File file = new File(pathBuilder.toString());
			if (file.exists()) {
				args[1] = pathBuilder.toString();
			} else {
				pathBuilder = new StringBuilder();
				pathBuilder.append(AppPathUtils.getDataDir()).append("/cfg/ico_mame.png");
				args[1] = pathBuilder.toString();
			}
			if (archiveFile != null) {
				args[2] = archiveFile;
			} else {
				args[2] = "unknown";
			}
			npEngine.getJni();
			NPJNI.getInstance().npcSinit(300,
					args);
			npEngine.getServerHost();
			// The session info is published before the native session with the same id is started.
			NpServerHost.publish(npSession.getInfo(), gameType);
			npEngine.getJni();
			int session = npSession.sessionId;
			NPJNI.getInstance().npcSStart(session);
			npEngine.getSyncState();
			// The package name reaches the sync state only when this emulator type is supported in
			// the current environment.
			if (EmuSupport.isSupported(emuType, GameEnvHelper.getEnvironment(this))) {
				npEngine.getSyncState().setPackageName(packageName);
			}
		}

		setContentView(R.layout.layout_np_fight_connect);

		imageLoader = ImageLoader.getInstance();
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_contronl_default_gameicon).resetViewBeforeLoading(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new SimpleBitmapDisplayer()).build();

		backButton = (ImageView) findViewById(R.id.lay_iv_back);
		gameNameText = (TextView) findViewById(R.id.lay_tv_gamename);
		gameIcon = (ImageView) findViewById(R.id.lay_iv_gameicon);
		wifiNameText = (TextView) findViewById(R.id.lay_tv_wifi);
		signalIcon = (ImageView) findViewById(R.id.lay_iv_wifi);
		userNameText = (TextView) findViewById(R.id.lay_tv_username);
		connectButton = (ImageView) findViewById(R.id.lay_iv_connect);
		statusText = (TextView) findViewById(R.id.lay_tv_connect);
		loadingBar = (ProgressBar) findViewById(R.id.lay_pb_loadingicon);
		readyIcon = (ImageView) findViewById(R.id.lay_iv_readyicon);
		hintText = (TextView) findViewById(R.id.lay_tv_hint);
		startButton = (TextView) findViewById(R.id.lay_tv_startbutton);

		userNameText.setText(userName);

		backButton.setOnClickListener(clickListener);
		connectButton.setOnClickListener(clickListener);
		startButton.setOnClickListener(clickListener);
		startButton.setEnabled(false);

		gameNameText.setText(gameName);
		if (iconUrl != null) {
			imageLoader.displayImage(iconUrl, gameIcon, displayOptions);
		} else {
			gameIcon.setImageResource(R.drawable.ic_contronl_default_gameicon);
		}

		// The SSID is shown unless it is the "<unknown ssid>" placeholder, which is still shown
		// when the network type is 2.
		String ssid = null;
		WifiInfo wifiInfo = wifiHelper.getWifiInfo();
		if (wifiInfo != null) {
			ssid = wifiInfo.getSSID();
			if (ssid != null
					&& (!"<unknown ssid>".equals(ssid) || ConnectivityUtils
							.getNetworkType(getApplicationContext()) == 2)) {
				wifiNameText
						.setText(getResources().getString(
								R.string.gc_lnp_wifi_name)
								+ ssid);
			}
		}

		// Rebuilds the status view from wifiStatus, which is the retained value after a
		// configuration change. Start is enabled only once a status exists.
		updateState(wifiStatus);
		startButton.setEnabled(wifiStatus != null);
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// Read back through getLastNonConfigurationInstance in onCreate, which then skips
		// restarting the server.
		return new String[] {wifiStatus};
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// The receiver only listens while the screen is in the foreground.
		if (receiverRegistered) {
			this.unregisterReceiver(wifiReceiver);
			receiverRegistered = false;
		}
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Listens for hotspot state, connectivity, pick-network and airplane-mode broadcasts.
		if (!receiverRegistered) {
			receiverRegistered = true;
			IntentFilter intentFilter = new IntentFilter(
					"android.net.wifi.WIFI_AP_STATE_CHANGED");
			intentFilter
					.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			intentFilter.addAction("android.net.wifi.PICK_WIFI_NETWORK");
			intentFilter.addAction("android.intent.action.AIRPLANE_MODE");
			this.registerReceiver(wifiReceiver, intentFilter);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
