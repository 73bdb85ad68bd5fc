/*
 * Runs the lobby screen for local network play: a row of item views whose first entry creates a
 * game, followed by discovered game servers and then nearby Wi-Fi hosts, all kept in listContainer
 * in that order. Server results sit in serverList and Wi-Fi results in wifiList, and
 * updateServerList and updateWifiList reconcile the row against them in place, rebinding views
 * before adding or removing any. Taps go through onItemClick, which either launches
 * ActivityLnpFightServer to host, joins a server through NPJNI, or asks the poller to join a Wi-Fi
 * host. Lifecycle methods start and stop the NpHelper search, the Wi-Fi poller and a broadcast
 * receiver, with callbacksRegistered, pollingActive and receiverRegistered keeping each start and
 * stop paired. Item sizes are only known after the first window focus, so the create item and the
 * first wait dialog appear there.
 */
package cn.elreza.gamebox.lnpfight;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.elreza.lib.util.Utils;
import cn.elreza.gamebox.R;
import cn.elreza.gamebox.np.GameServer;
import cn.elreza.gamebox.np.NPJNI;
import cn.elreza.gamebox.np.NpCallback;
import cn.elreza.gamebox.np.NpConnectCallback;
import cn.elreza.gamebox.np.NpEntry;
import cn.elreza.gamebox.np.NpHelper;
import cn.elreza.gamebox.np.NpManager;
import cn.elreza.gamebox.np.NpServerPoller;
import cn.elreza.gamebox.np.PollCallback;

import cn.elreza.ko.log.Logger;
import cn.elreza.ko.util.AppPathUtils;
import cn.elreza.lib.util.WeakHandler;
import cn.elreza.lib.util.MessageCallback;
import cn.elreza.ko.util.ConnectivityUtils;
import cn.elreza.ko.util.ScreenUtil;
import cn.elreza.lib.util.DeviceUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Many helpers are static and take the activity as an explicit argument, and many fields are
 * package-private, so they can be reached from outside an instance method.
 */
public class ActivityLnpFightMain extends Activity {

    /**
     * Checked in onActivityResult; its value 1000 is shared with REQUEST_SERVER_ALT, which
     * startServerActivity uses.
     */
    private final int REQUEST_SERVER = 1000;

    private final int REQUEST_WIFI = 1001;

    /**
     * Item size in pixels at which the padding constants in onWindowFocusChanged apply unscaled; a
     * measured size of 588 gives a ratio of 2 and doubles every padding.
     */
    private final int REFERENCE_HEIGHT = 294;

    /**
     * Base for the handler message codes; the others sit at fixed offsets from it so they stay
     * distinct, with MSG_DIALOG_TIMEOUT set apart at 20100.
     */
    private final int MSG_INIT = 20000;

    private final int MSG_WIFI_STATE = MSG_INIT + 1;

    private final int MSG_SERVER_LIST = MSG_INIT + 2;

    private final int MSG_NP_STATE = MSG_INIT + 3;

    private final int MSG_CONNECT_TIMEOUT = MSG_INIT + 4;

    private final int MSG_POLL_WIFI = MSG_INIT + 5;

    private final int MSG_WIFI_CHANGED = MSG_INIT + 6;

    private final int MSG_CHECK_SERVER = MSG_INIT + 7;

    private final int MSG_DIALOG_TIMEOUT = MSG_INIT + 100;

    /**
     * Delay in milliseconds, 30 seconds, before the MSG_POLL_WIFI posted in onResume is delivered.
     */
    private final long POLL_INTERVAL = 30000;

    /**
     * Delay in milliseconds before MSG_DIALOG_TIMEOUT arrives for a wait dialog shown with timeout
     * set; dismissWaitDialog withdraws that message.
     */
    private final long DIALOG_TIMEOUT = 30000;

    /**
     * Item kinds stored in each ItemHolder; they decide how addItemView styles a view, what
     * onItemClick does with it, and where the list reconcilers look for it.
     */
    private final int TYPE_GAME_ITEM = 3000;

    private final int TYPE_SCAN_ITEM = TYPE_GAME_ITEM + 1;

    private final int TYPE_SERVER_ITEM = TYPE_GAME_ITEM + 2;

    private final int TYPE_WIFI_ITEM = TYPE_GAME_ITEM + 3;

    /**
     * Same value as REQUEST_SERVER, so the result of the hosting screen lands in the
     * REQUEST_SERVER branch of onActivityResult.
     */
    private final int REQUEST_SERVER_ALT = 1000;

    /**
     * Game type for which startServerActivity passes filetype 0; every other type gets 2.
     */
    private final int DEFAULT_GAME_TYPE = 1;

    private View headerView = null;

    private View refreshButton = null;

    private TextView cancelButton = null;

    private TextView titleText = null;

    TextView wifiNameText = null;

    private LinearLayout emptyLayout = null;

    /**
     * Row of item views ordered create item, server items, Wi-Fi items; updateServerList and
     * updateWifiList rely on that order to find their ranges.
     */
    LinearLayout listContainer = null;

    /**
     * One listener shared by every item view, the refresh and cancel buttons and both buttons of
     * the create dialog.
     */
    View.OnClickListener itemClickListener = null;

    private BroadcastReceiver wifiReceiver = null;

    /**
     * Lets onPause unregister only what onResume registered, and stops a second onResume from
     * registering wifiReceiver twice.
     */
    private boolean receiverRegistered = false;

    private MessageCallback serverListener = null;

    /**
     * Handler built over serverListener; the message codes above are posted to it with delays and
     * removed again when their wait ends.
     */
    WeakHandler handler = null;

    NpServerPoller serverManager = null;

    private PollCallback serverCallback = null;

    /**
     * Current Wi-Fi hosts, in reverse of the order the scan reported them; each TYPE_WIFI_ITEM
     * view holds one of these entries.
     */
    List wifiList = new ArrayList();

    /**
     * If set when releaseResources runs, this entry is passed to serverManager.disconnect.
     */
    NpEntry pendingWifi = null;

    /**
     * True between the serverManager.startScan in onResume and stopPolling, which keeps scan start
     * and stop paired.
     */
    private boolean pollingActive = false;

    WifiInfo wifiInfo = null;

    /**
     * Set when a Wi-Fi item is tapped and cleared in onPause.
     */
    boolean connecting = false;

    String currentSsid = null;

    boolean firstLoad = true;

    /**
     * Discovered game servers; updateServerList mirrors this list into the server item views.
     */
    List serverList = new ArrayList();

    NpManager npManager = null;

    private NpConnectCallback connectListener = null;

    private NpCallback statusListener = null;

    /**
     * -1 until onWindowFocusChanged has measured the row; that check makes sizing and adding the
     * create item happen once. addItemView passes itemHeight as layout width and itemWidth as
     * layout height.
     */
    int itemWidth = -1;

    private int itemHeight = -1;

    /**
     * Padding for each item's background image, scaled from fixed pixel values by itemWidth over
     * REFERENCE_HEIGHT.
     */
    private int paddingTop = 0;

    private int paddingBottom = 0;

    private int paddingLeft = 0;

    private int paddingRight = 0;

    private ImageLoader imageLoader = null;

    private DisplayImageOptions displayOptions = null;

    String gameName = null;

    String pkgName = null;

    private String archiveFile = null;

    private String userName = null;

    String gameId = null;

    /**
     * Overwritten from the type extra in onCreate, where a missing extra gives 0 rather than this
     * value.
     */
    private int gameType = 1;

    int emuType = 0;

    int buttonCount = 4;

    private int fileType = 0;

    private String archiveId = null;

    String iconUrl = null;

    /**
     * Create-game dialog, built on the first tap of the create item and reused after.
     */
    Dialog serverDialog = null;

    private Dialog waitDialog = null;

    /**
     * True means the connect callback is detached and the helper stopped: registerCallbacks acts
     * only while it is true and unregisterCallbacks only while it is false. onCreate sets it false
     * right after starting the helper.
     */
    boolean callbacksRegistered = true;

    /**
     * Stops the Wi-Fi scan and drops any queued MSG_POLL_WIFI; the pollingActive guard makes a
     * second call, as from onPause and then releaseResources, do nothing.
     */
    private void stopPolling() {
        if (pollingActive) {
            serverManager.stopScan();
            handler.removeMessages(MSG_POLL_WIFI);
            pollingActive = false;
        }
    }

    /**
     * Redraws an existing item after its data or state changed. For a server item, state true
     * shows the connecting text and the spinner image that onItemClick has just set rotating;
     * false restores the server name, stops the animation and hides the image. A Wi-Fi item
     * ignores state and shows its entry's ssid.
     */
    final void updateItemState(int type, ItemHolder holder, boolean state) {
        if (TYPE_SERVER_ITEM == type) {
            if (state) {
                holder.container.setBackgroundResource(R.drawable.common_item_left_bg);
                holder.descText.setVisibility(View.VISIBLE);
                holder.descText.setText(getString(R.string.connecting_server));
                holder.descImage.setVisibility(View.VISIBLE);
            } else {
                holder.container.setBackgroundResource(R.drawable.common_item_left_bg);
                holder.descText.setVisibility(View.VISIBLE);
                GameServer server = (GameServer) holder.data;
                holder.descText.setText(getString(R.string.arg_server, server.name));
                holder.descImage.clearAnimation();
                holder.descImage.setVisibility(View.GONE);
            }
        } else if (TYPE_WIFI_ITEM == type) {
            holder.container.setBackgroundResource(R.drawable.common_item_left_bg);
            holder.descText.setVisibility(View.VISIBLE);
            NpEntry entry = (NpEntry) holder.data;
            holder.descText.setText(getString(R.string.fmt_player, entry.ssid));
            holder.descImage.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates one item, binds an ItemHolder with its kind, data and subviews as the view's tag,
     * and inserts it into listContainer at index, shifting later items right. Size comes from
     * itemHeight and itemWidth, so it must run after onWindowFocusChanged has set them; before
     * that both are -1, which LayoutParams reads as MATCH_PARENT. url is only used for server
     * items.
     */
    final void addItemView(int type, Object o, int index, String url) {
        View view = LayoutInflater.from(this).inflate(R.layout.lnp_item, null);
        LinearLayout itemView = (LinearLayout) view.findViewById(R.id.icon_container);
        TextView itemName = (TextView) view.findViewById(R.id.text_desc);
        ImageView itemIcon = (ImageView) view.findViewById(R.id.icon_desc);
        ImageView itemBackground = (ImageView) view.findViewById(R.id.lnp_bg);
        ItemHolder holder = new ItemHolder(type, o, itemView, itemName, itemIcon, index);
        view.setTag(holder);
        view.setOnClickListener(this.itemClickListener);
        // With the example in onWindowFocusChanged, this makes the item 196 pixels wide and 294
        // high.
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(itemHeight, itemWidth);
        itemView.setLayoutParams(containerParams);
        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(itemHeight, itemWidth);
        itemBackground.setLayoutParams(iconParams);
        itemBackground.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        if (TYPE_GAME_ITEM == type) {
            itemBackground.setImageResource(R.drawable.lnp_ico);
            itemView.setBackgroundResource(R.drawable.lnp_create_bg);
            itemName.setVisibility(View.GONE);
            itemIcon.setBackgroundResource(R.drawable.common_item_right_bg);
            listContainer.addView(view, index);
        } else if (TYPE_SCAN_ITEM == type) {
            itemBackground.setImageResource(R.drawable.lnp_ico);
            itemView.setBackgroundResource(R.drawable.common_item_left_bg);
            itemName.setVisibility(View.GONE);
            itemIcon.setBackgroundResource(R.drawable.common_item_right_bg);
            listContainer.addView(view, index);
        } else if (TYPE_SERVER_ITEM == type) {
            GameServer server = (GameServer) holder.data;
            // Server items load the picture from the network when a URL is given, showing lnp_ico
            // while it loads per displayOptions; otherwise lnp_ico is set directly.
            if (url != null) {
                imageLoader.displayImage(url, itemBackground, displayOptions);
            } else {
                itemBackground.setImageResource(R.drawable.lnp_ico);
            }
            itemName.setText(getString(R.string.arg_server, server.name));
            itemView.setBackgroundResource(R.drawable.common_item_left_bg);
            itemName.setVisibility(View.VISIBLE);
            itemIcon.setVisibility(View.GONE);
            itemIcon.setBackgroundResource(R.drawable.common_item_right_bg);
            listContainer.addView(view, index);
        } else if (TYPE_WIFI_ITEM == type) {
            itemBackground.setImageResource(R.drawable.lnp_ico);
            itemName.setText(getString(R.string.fmt_player, ((NpEntry) holder.data).ssid));
            itemView.setBackgroundResource(R.drawable.common_item_left_bg);
            itemName.setVisibility(View.VISIBLE);
            itemIcon.setVisibility(View.GONE);
            listContainer.addView(view, index);
        }
    }

    /**
     * Central tap handler. The create item either hosts at once or opens the create dialog; a
     * server item joins that server unless it is full; a Wi-Fi item asks the poller to join that
     * host behind a wait dialog with no timeout. Every branch except scan logs an analytics event.
     */
    static void onItemClick(ActivityLnpFightMain main, ItemHolder holder) {
        if (main.TYPE_GAME_ITEM == holder.type) {
            // Network type 2 from ConnectivityUtils skips the dialog and hosts without the access
            // point option; any other type opens the create dialog, whose buttons feed back into
            // itemClickListener.
            if (ConnectivityUtils.getNetworkType(main.getApplicationContext()) == 2) {
                main.startServerActivity(false);
            } else {
                if (main.serverDialog == null) {
                    View view = LayoutInflater.from(main).inflate(R.layout.lnp_create_dialog, null);
                    view.findViewById(R.id.dialog_button_left).setOnClickListener(main.itemClickListener);
                    view.findViewById(R.id.dialog_button_right).setOnClickListener(main.itemClickListener);
                    // Dialog width is the screen width less 200 dp, e.g. 1280 px minus 400 px at a
                    // density of 2 gives 880 px.
                    int width = ScreenUtil.getScreenWidth(main) - Utils.dipToPx(main, 200.0f);
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                    main.serverDialog = new Dialog(main, R.style.lnp_dialog);
                    main.serverDialog.setContentView(view, params);
                    main.serverDialog.setCancelable(true);
                    main.serverDialog.setCanceledOnTouchOutside(true);
                }
                if (main.serverDialog != null && !main.serverDialog.isShowing()) {
                    main.serverDialog.show();
                }
            }
            // Logged on every tap of the create item, whether the dialog opened or the server
            // screen started.
            MobclickAgent.onEvent(main, "create_game", main.gameName + "\u521b\u5efa");
        } else if (main.TYPE_SCAN_ITEM == holder.type) {
            Utils.showToast(main, "scan", Toast.LENGTH_SHORT);
        } else if (main.TYPE_SERVER_ITEM == holder.type) {
            if (holder.data instanceof GameServer) {
                GameServer server = (GameServer) holder.data;
                // A server with playerCount equal to maxPlayers, e.g. 4 of 4, counts as full and
                // is not joined.
                if (server.playerCount >= server.maxPlayers) {
                    Utils.showToast(main, main.getString(R.string.server_full), Toast.LENGTH_SHORT);
                } else {
                    // The spinner is started here and updateItemState then makes it visible with
                    // the connecting text; updateServerList clears it when it next redraws the
                    // item with state false.
                    holder.descImage.startAnimation(AnimationUtils.loadAnimation(main, R.anim.lnp_rotate));
                    main.updateItemState(main.TYPE_SERVER_ITEM, holder, true);
                    main.selectedServer = server;
                    Logger.getLogger(main.getClass()).debug("GameS", "mGameserver[" + main.selectedServer + "]842");
                    main.connectToServer(main.selectedServer);
                }
            }
            MobclickAgent.onEvent(main, "click", main.getString(R.string.event_join_server));
        } else if (main.TYPE_WIFI_ITEM == holder.type) {
            // connecting stays true until onPause; this wait dialog posts no timeout, so it closes
            // only through dismissWaitDialog.
            main.connecting = true;
            main.showWaitDialog(main.getString(R.string.connecting_wifi), false);
            if (holder.data instanceof NpEntry) {
                main.serverManager.connect((NpEntry) holder.data);
            }
            MobclickAgent.onEvent(main, "click", main.getString(R.string.event_join_wifi));
        }
    }

    /**
     * Rebuilds wifiList from a scan, skipping entries with a blank ssid and the network the device
     * is on, then reconciles the Wi-Fi item views after the create and server items. Existing
     * Wi-Fi views are rebound in place, then surplus ones removed or missing ones appended, so
     * views are not recreated on every scan. Ends by closing the wait dialog if anything is now
     * listed.
     */
    static void updateWifiList(ActivityLnpFightMain main, List list, WifiInfo info) {
        main.wifiList.clear();
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                NpEntry entry = (NpEntry) list.get(i);
                if (entry.ssid != null && entry.ssid.trim().length() > 0) {
                    // Inserting at 0 reverses the scan order: entries A, B, C end up as C, B, A.
                    main.wifiList.add(0, entry);
                    // the network the device is already on is not offered
                    if (info != null && info.getSSID() != null && info.getSSID().contains(entry.ssid)) {
                        // getSSID returns the name in double quotes when it is known, so a
                        // substring test is used; it also drops any entry whose ssid appears
                        // inside the current name, e.g. Game while on Game2.
                        main.wifiList.remove(entry);
                    }
                }
            }
        }
        List entries = main.wifiList;
        int size = entries.size();
        int childCount = main.listContainer.getChildCount();
        // wifi items follow the create item and the server items
        int start;
        // start stops at the first child that is neither a create nor a server item, or has no
        // ItemHolder tag.
        for (start = 0; start < childCount; start++) {
            Object tag = main.listContainer.getChildAt(start).getTag();
            if (!(tag instanceof ItemHolder)) {
                break;
            }
            ItemHolder holder = (ItemHolder) tag;
            if (holder.type != main.TYPE_GAME_ITEM && holder.type != main.TYPE_SERVER_ITEM) {
                break;
            }
        }
        // Worked example: children create, S1, S2, W1, W2, W3 and one new entry give start 3 and
        // remaining 3; the first loop rebinds W1 so updated is 1, then the removal loop deletes W2
        // and W3.
        int remaining = childCount - start;
        int updated = 0;
        // Rebinding stops at a child that is not a Wi-Fi item, so updated counts only the leading
        // run of Wi-Fi views.
        for (int i = 0; i < size && i < remaining; i++) {
            View child = main.listContainer.getChildAt(i + start);
            Object tag = child.getTag();
            if (!(tag instanceof ItemHolder)) {
                break;
            }
            ItemHolder holder = (ItemHolder) tag;
            if (holder.type != main.TYPE_WIFI_ITEM) {
                break;
            }
            holder.data = (NpEntry) entries.get(i);
            child.setTag(holder);
            main.updateItemState(main.TYPE_WIFI_ITEM, holder, false);
            updated++;
        }
        if (size <= updated) {
            // Removal always targets index updated + start, since each removal shifts the next
            // child into that slot; remaining counts down so only the old range is touched, and a
            // non-Wi-Fi child ends it.
            for (; updated < remaining; remaining--) {
                Object tag = main.listContainer.getChildAt(updated + start).getTag();
                if (!(tag instanceof ItemHolder) || ((ItemHolder) tag).type != main.TYPE_WIFI_ITEM) {
                    break;
                }
                main.listContainer.removeViewAt(updated + start);
            }
        } else {
            // New views go right after the rebound ones and are sized by addItemView from the
            // measured item size.
            for (; updated < size; updated++) {
                main.addItemView(main.TYPE_WIFI_ITEM, (NpEntry) entries.get(updated), updated + start, null);
            }
        }
        main.refreshEmptyState();
    }

    /**
     * Shows one reused wait dialog with text. The dialog and its content are built on the first
     * call only; later calls change the text of the existing one. MSG_DIALOG_TIMEOUT is posted
     * only when timeout is true and the dialog was not already showing.
     */
    final void showWaitDialog(String text, boolean timeout) {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.lnp_wait_dialog, null);
        ImageView icon = (ImageView) dialogView.findViewById(R.id.wait_icon);
        if (waitDialog == null) {
            waitDialog = new ServerDialog(this, this, icon);
            WindowManager.LayoutParams lp1 = waitDialog.getWindow().getAttributes();
            lp1.gravity = Gravity.CENTER;
            // Dimming is cleared both by the flag and by a zero dimAmount, so the screen behind
            // stays undimmed.
            lp1.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            lp1.dimAmount = 0.0f;
            waitDialog.getWindow().setAttributes(lp1);
            waitDialog.setContentView(dialogView);
            waitDialog.setCancelable(false);
            waitDialog.setCanceledOnTouchOutside(true);
        }
        // The text is set even when the dialog is already up, so a repeat call changes the message
        // but posts no new timeout.
        TextView wait_desc = (TextView) waitDialog.findViewById(R.id.wait_desc);
        if (wait_desc != null) {
            wait_desc.setText(text);
        }
        if (waitDialog != null && (!waitDialog.isShowing())) {
            waitDialog.show();
            if (timeout) {
                handler.sendEmptyMessageDelayed(MSG_DIALOG_TIMEOUT, DIALOG_TIMEOUT);
            }
        }
    }

    /**
     * Hands over to ActivityLnpFightServer to host a game. The helper search is stopped first
     * through unregisterCallbacks and restarted by registerCallbacks when the result comes back in
     * onActivityResult. The game details from this activity's extras are passed on, with filetype
     * derived from gameType.
     */
    private void startServerActivity(boolean enableAp) {
        unregisterCallbacks();
        Intent in = new Intent(this, ActivityLnpFightServer.class);
        in.putExtra("gamename", gameName);
        String shortName = pkgName;
        // The last dot-separated segment is stripped for "pkgname". "archivefile" still uses the
        // full pkgName.
        if (pkgName != null && pkgName.length() > 0 && pkgName.contains(".")) {
            // For example pkgName a.b.game becomes a.b; a name with no dot is passed unchanged.
            shortName = pkgName.substring(0, pkgName.lastIndexOf("."));
        }
        in.putExtra("pkgname", shortName);
        in.putExtra("username", userName);
        in.putExtra("type", gameType);
        in.putExtra("gameid", gameId);
        in.putExtra("emutype", emuType);
        in.putExtra("numofbutton", buttonCount);
        in.putExtra("archivefile", AppPathUtils.getGameDir() + "/" + pkgName);
        in.putExtra("archiveId", archiveId);
        if (gameType == DEFAULT_GAME_TYPE) {
            in.putExtra("filetype", 0);
        } else {
            in.putExtra("filetype", 2);
        }
        in.putExtra("enableap", enableAp);
        in.putExtra("icourl", iconUrl);
        startActivityForResult(in, REQUEST_SERVER_ALT);
    }

    /**
     * Reattaches connectListener, starts the helper and begins a search; runs only while
     * callbacksRegistered is true and then sets it false, so a repeat call does nothing until
     * unregisterCallbacks runs.
     */
    private void registerCallbacks() {
        if (callbacksRegistered) {
            this.npManager.getHelper().setConnectCallback(this.connectListener);
            this.npManager.getHelper();
            NpHelper.start();
            this.npManager.getHelper();
            NpHelper.search();
            callbacksRegistered = false;
        }
    }

    /**
     * Closes the create dialog if it is showing; the dialog object is kept for reuse.
     */
    static void dismissServerDialog(ActivityLnpFightMain main) {
        if (main.serverDialog != null && main.serverDialog.isShowing()) {
            main.serverDialog.dismiss();
        }
    }

    /**
     * Shows the name of the network the device is on, or the no_wifi text for no info, a blank
     * SSID, or the <unknown ssid> value Android reports when the name can't be read. currentSsid
     * is stored even in the blank or placeholder case.
     */
    static void updateWifiName(ActivityLnpFightMain main, WifiInfo info) {
        if (info != null) {
            main.currentSsid = info.getSSID();
            if (main.currentSsid != null && main.currentSsid.trim().length() > 0 && !"<unknown ssid>".equals(main.currentSsid)) {
                main.wifiNameText.setVisibility(View.VISIBLE);
                main.wifiNameText.setText(main.getString(R.string.fmt_wifi_ssid, main.currentSsid));
            } else {
                main.wifiNameText.setText(main.getString(R.string.no_wifi));
            }
        } else {
            main.wifiNameText.setText(main.getString(R.string.no_wifi));
        }
    }

    /**
     * Undoes registerCallbacks: drops any queued MSG_CHECK_SERVER, detaches the connect callback
     * and stops the helper. The guard keeps this to once per registration, so onDestroy after
     * startServerActivity does not stop the helper a second time.
     */
    final void unregisterCallbacks() {
        if (!callbacksRegistered) {
            this.handler.removeMessages(MSG_CHECK_SERVER);
            this.callbacksRegistered = true;
            this.npManager.getHelper().setConnectCallback(null);
            this.npManager.getHelper();
            NpHelper.stop();
        }
    }

    /**
     * Hosting path that asks the server screen to enable the access point, unlike the network type
     * 2 path in onItemClick.
     */
    static void startServerWithAp(ActivityLnpFightMain main) {
        main.startServerActivity(true);
    }

    /**
     * Once either list holds anything the loading dialog is closed; with both empty it is left as
     * it is.
     */
    final void refreshEmptyState() {
        if (!this.serverList.isEmpty() || !this.wifiList.isEmpty()) {
            dismissWaitDialog();
        }
    }

    /**
     * The queued MSG_DIALOG_TIMEOUT is withdrawn only when a showing dialog is closed here; if
     * none is showing, a queued timeout stays queued.
     */
    final void dismissWaitDialog() {
        if (waitDialog != null && waitDialog.isShowing()) {
            handler.removeMessages(MSG_DIALOG_TIMEOUT);
            waitDialog.dismiss();
        }
    }

    /**
     * Teardown run on back press before finish: closes the wait dialog, detaches the client status
     * callback, stops the poller and the helper search, and calls disconnect for pendingWifi when
     * it is set.
     */
    final void releaseResources() {
        dismissWaitDialog();
        this.npManager.getClient().setCallback(null);
        stopPolling();
        unregisterCallbacks();
        if (pendingWifi != null) {
            serverManager.disconnect(pendingWifi);
        }
    }

    /**
     * Clears firstLoad; the result is always false.
     */
    static boolean clearFirstLoad(ActivityLnpFightMain main) {
        main.firstLoad = false;
        return false;
    }

    /**
     * Mirrors serverList into the server item views with the same rebind, remove or append scheme
     * as updateWifiList. The range starts at 1 when the first child is the create item, else 0,
     * and new server views are inserted before any Wi-Fi items, pushing them right. Each rebind
     * calls updateItemState with state false, which also clears a connecting spinner.
     */
    static void updateServerList(ActivityLnpFightMain main) {
        List servers = main.serverList;
        int size = servers.size();
        int childCount = main.listContainer.getChildCount();
        Object tag;
        // server items follow the create item, if it is there
        int start;
        if (childCount > 0 && (tag = main.listContainer.getChildAt(0).getTag()) instanceof ItemHolder
                && ((ItemHolder) tag).type == main.TYPE_GAME_ITEM) {
            start = 1;
        } else {
            start = 0;
        }
        int remaining = childCount - start;
        int updated = 0;
        for (int i = 0; i < size && i < remaining; i++) {
            View child = main.listContainer.getChildAt(i + start);
            Object childTag = child.getTag();
            if (!(childTag instanceof ItemHolder)) {
                break;
            }
            ItemHolder holder = (ItemHolder) childTag;
            if (holder.type != main.TYPE_SERVER_ITEM) {
                break;
            }
            holder.data = (GameServer) servers.get(i);
            child.setTag(holder);
            main.updateItemState(main.TYPE_SERVER_ITEM, holder, false);
            updated++;
        }
        // Example: children create, S1, W1 and two servers give start 1; S1 is rebound, the loop
        // stops at W1, and the second server is inserted at index 2 ahead of W1.
        if (size <= updated) {
            // Removal stops at the first child that is not a server item, so Wi-Fi items after the
            // servers are left alone.
            for (; updated < remaining; remaining--) {
                Object childTag = main.listContainer.getChildAt(updated + start).getTag();
                if (!(childTag instanceof ItemHolder) || ((ItemHolder) childTag).type != main.TYPE_SERVER_ITEM) {
                    break;
                }
                main.listContainer.removeViewAt(updated + start);
            }
        } else {
            for (; updated < size; updated++) {
                // Every new server item gets the game's iconUrl as its picture.
                main.addItemView(main.TYPE_SERVER_ITEM, (GameServer) servers.get(updated), updated + start, main.iconUrl);
            }
        }
        main.refreshEmptyState();
    }

    /**
     * Sets callbacksRegistered to false, which registerCallbacks reads as already registered; the
     * result is always false.
     */
    static boolean clearCallbacksRegistered(ActivityLnpFightMain main) {
        main.callbacksRegistered = false;
        return false;
    }

    /**
     * Server the user last chose to join; set in onItemClick just before connectToServer runs.
     */
    GameServer selectedServer;

    /**
     * Archive zip path of the last server joined, kept after connectToServer returns.
     */
    String zipPath;

    /**
     * Initialises the native client and starts a connection to the server's host and port; a null
     * server does nothing. The paths hold the archive zip in the game directory and the bin image
     * under the base directory's image folder, both named by fileId, plus a literal third entry.
     * Example: fileId 42 gives gameDir/42.zip and baseDir followed by image/42.bin, so the base
     * directory must end in a separator.
     */
    public final void connectToServer(GameServer server) {
        if (server != null) {
            String[] paths = new String[3];
            zipPath = AppPathUtils.getGameDir() + "/" + server.fileId + ".zip";
            paths[0] = zipPath;
            paths[1] = AppPathUtils.getBaseDir() + "image/" + server.fileId + ".bin";
            paths[2] = "unknown";
            this.npManager.getClient();
            String deviceName = DeviceUtil.getModel();
            // Init comes before connect; the device model from DeviceUtil is passed as the device
            // name.
            NPJNI.getInstance().npcCInit(400, paths, deviceName);
            this.npManager.getClient();
            String host = server.host;
            int port = server.port;
            NPJNI.getInstance().npcCConnect(host, port, 3L);
        }
    }

    /**
     * Both request codes restart the helper search through registerCallbacks; results from the
     * hosting screen arrive as REQUEST_SERVER because REQUEST_SERVER_ALT has the same value.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (REQUEST_SERVER == requestCode) {
            registerCallbacks();
        } else if (REQUEST_WIFI == requestCode) {
            registerCallbacks();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Back runs the full teardown before finishing, so the helper, poller and Wi-Fi connection are
     * not left running.
     */
    @Override
    public void onBackPressed() {
        releaseResources();
        finish();
    }

    /**
     * Reads the game details from the launching Intent, creates the listeners, handler and poller,
     * starts the helper and attaches the connect and status callbacks, then binds views and image
     * options. No items are added here because their size is only known after layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        this.gameName = intent.getStringExtra("gamename");
        this.pkgName = intent.getStringExtra("pkgname");
        this.archiveFile = intent.getStringExtra("archivefile");
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        this.userName = intent.getStringExtra("username");
        // A missing or empty username falls back to the HostName preference, and then to the
        // device model.
        if (userName == null || userName.length() == 0) {
            userName = settings.getString("HostName", DeviceUtil.getModel());
        }
        this.gameId = intent.getStringExtra("gameid");
        this.gameType = intent.getIntExtra("type", 0);
        this.emuType = intent.getIntExtra("emutype", 0);
        this.buttonCount = intent.getIntExtra("numofbutton", 4);
        this.fileType = intent.getIntExtra("filetype", 0);
        archiveId = intent.getStringExtra("archiveId");
        iconUrl = intent.getStringExtra("icourl");
        this.itemClickListener = new ItemClickListener(this);
        this.wifiReceiver = new WifiReceiver(this);
        this.serverListener = new ServerListener(this);
        this.handler = new WeakHandler(this.serverListener);
        this.serverManager = new NpServerPoller(getApplicationContext());
        this.npManager = NpManager.getInstance();
        this.npManager.getHelper();
        NpHelper.start();
        // The helper was started just above, so the flag is set to the value that
        // registerCallbacks treats as already registered.
        this.callbacksRegistered = false;
        this.serverCallback = new ServerCallback(this);
        this.connectListener = new ConnectListener(this);
        this.statusListener = new StatusListener(this);
        this.npManager.getHelper().setConnectCallback(this.connectListener);
        this.npManager.getClient().setCallback(this.statusListener);
        this.setContentView(R.layout.lnp);
        this.headerView = findViewById(R.id.header);
        this.refreshButton = findViewById(R.id.refresh);
        this.titleText = (TextView) findViewById(R.id.title);
        this.cancelButton = (TextView) findViewById(R.id.cancel);
        this.emptyLayout = (LinearLayout) findViewById(R.id.tips_layout);
        this.wifiNameText = (TextView) findViewById(R.id.wifi_ssid);
        this.emptyLayout.setVisibility(View.GONE);
        this.listContainer = (LinearLayout) findViewById(R.id.item_container);
        this.titleText.setText(getString(R.string.lnp_fight_enter_title));
        this.refreshButton.setOnClickListener(this.itemClickListener);
        this.cancelButton.setOnClickListener(this.itemClickListener);
        this.imageLoader = ImageLoader.getInstance();
        // The loading placeholder is lnp_ico; RGB_565 stores 2 bytes per pixel, IN_SAMPLE_INT
        // subsamples large images, and both memory and disk caching are on.
        this.displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.lnp_ico).resetViewBeforeLoading(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheInMemory(true).cacheOnDisk(true).displayer(new SimpleBitmapDisplayer()).build();
    }

    /**
     * Closes both dialogs, detaches the status callback and stops the helper; unlike
     * releaseResources it does not disconnect pendingWifi, and polling has already been stopped by
     * onPause.
     */
    @Override
    protected void onDestroy() {
        dismissWaitDialog();
        dismissServerDialog(this);
        this.npManager.getClient().setCallback(null);
        unregisterCallbacks();
        super.onDestroy();
    }

    /**
     * Stops polling, detaches the connect callback and the receiver, and resets connecting.
     * callbacksRegistered is left unchanged and the helper keeps running; onResume reattaches the
     * callback.
     */
    @Override
    protected void onPause() {
        stopPolling();
        this.npManager.getHelper().setConnectCallback(null);
        if (receiverRegistered) {
            unregisterReceiver(this.wifiReceiver);
            receiverRegistered = false;
        }
        MobclickAgent.onPause(this);
        connecting = false;
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Shown with a timeout, so MSG_DIALOG_TIMEOUT is queued even if no results arrive.
        showWaitDialog(getString(R.string.get_server_list), true);
        // The answers that came while paused went unheard, and with them the next search.
        if (!callbacksRegistered) {
            NpHelper.search();
        }
    }

    /**
     * Reattaches the connect callback and registers the Wi-Fi receiver and starts the poller; the
     * two flags stop a resume without a pause from doing either twice.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        this.npManager.getHelper().setConnectCallback(connectListener);
        if (!receiverRegistered) {
            receiverRegistered = true;
            // Listens for hotspot state, connectivity, network pick and airplane mode broadcasts.
            IntentFilter filter = new IntentFilter("android.net.wifi.WIFI_AP_STATE_CHANGED");
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction("android.net.wifi.PICK_WIFI_NETWORK");
            filter.addAction("android.intent.action.AIRPLANE_MODE");
            registerReceiver(wifiReceiver, filter);
        }
        if (!pollingActive) {
            pollingActive = true;
            serverManager.startScan();
            serverManager.setCallback(this.serverCallback);
            // Any queued poll message is removed first so only one is pending; the first arrives
            // 30 seconds after resume.
            handler.removeMessages(MSG_POLL_WIFI);
            handler.sendEmptyMessageDelayed(MSG_POLL_WIFI, POLL_INTERVAL);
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

    /**
     * Sizes items from the measured row once, then adds the create item at index 0 and shows the
     * first wait dialog.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (-1 == itemWidth) {
            Drawable lnp_bg_drawable = getResources().getDrawable(R.drawable.common_item_left_bg);
            // Worked example: row height 334 px at density 2 gives itemWidth 334 - 40 = 294, ratio
            // 1.0 and paddings 17, 41, 16, 17; a 200 by 300 background then gives itemHeight 200 *
            // 294 / 300 = 196, multiplying first to keep integer precision.
            itemWidth = listContainer.getMeasuredHeight() - Utils.dipToPx(this, 20.0f);
            itemHeight = lnp_bg_drawable.getIntrinsicWidth() * itemWidth / lnp_bg_drawable.getIntrinsicHeight();
            float ratio = itemWidth / (float) REFERENCE_HEIGHT;
            this.paddingTop = (int) (17 * ratio);
            this.paddingBottom = (int) (41 * ratio);
            this.paddingLeft = (int) (16 * ratio);
            this.paddingRight = (int) (17 * ratio);
            addItemView(TYPE_GAME_ITEM, null, 0, null);
            showWaitDialog(getString(R.string.get_server_list), true);
        }
    }
}
