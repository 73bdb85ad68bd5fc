/*
 * Runs the fight-game hall screen: a header with the player's stats, a row of room cards, and
 * buttons for quick start, mall, notices and ranking. onCreate attaches gameListener to
 * GameManager2, logs in to the first listed room's server and tries to rejoin a desk. The static
 * handle* methods take a result code and a payload, then update the header, rebuild the room cards
 * or open the private-room or fight-wait screens. One loading dialog is shared, and loadingState
 * ensures only the mode that opened it can close it. release() detaches the listener and asks for
 * a fresh room list; it runs on back press and on destroy, and onNewIntent re-arms it.
 */
package cn.elreza.gamebox.wnpfight;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elreza.lib.util.Utils;
import cn.elreza.game.sdk.GameSdk;
import cn.elreza.gamebox.app.AppAccount;
import cn.elreza.gamebox.login.core.LoginManager;
import cn.elreza.gamebox.tips.TipsManager;
import cn.elreza.gamebox.wnp.CoinsChangedAck;
import cn.elreza.gamebox.wnp.DeskInfo;
import cn.elreza.gamebox.wnp.EngineListener;
import cn.elreza.gamebox.wnp.ExchangeResultAck;
import cn.elreza.gamebox.wnp.PurchaseResultAck;
import cn.elreza.gamebox.wnp.RoomInfo;
import cn.elreza.gamebox.wnp.RoomListInfo;
import cn.elreza.gamebox.wnp.UserInfo;
import cn.elreza.gamebox.wnpfight.annovation.model.AnnovationItem;
import cn.elreza.gamebox.wnpfight.annovation.ui.ActivityAnnovations;
import cn.elreza.gamebox.wnpfight.core.cart.ShopCart;
import cn.elreza.gamebox.wnpfight.data.event.EventCenter;
import cn.elreza.gamebox.wnpfight.data.event.EventListener;
import cn.elreza.gamebox.wnpfight.create.ActivityPrivateRoom;
import cn.elreza.gamebox.wnpfight.fight.ActivityFightWait;
import cn.elreza.gamebox.wnpfight.mall.ui.ActivityMall;
import cn.elreza.gamebox.wnpfight.data.model.RoomItem;
import cn.elreza.gamebox.wnpfight.data.model.RoomList;
import cn.elreza.gamebox.wnpfight.ranking.ui.ActivityScoreRanking;
import cn.elreza.gamebox.wnpfight.util.DialogUtil;
import cn.elreza.gamebox.wnpfight.util.GameManager2;
import cn.elreza.gamebox.wnpfight.widget.LoadingDialog;
import cn.elreza.gamebox.wnpfight.widget.OnRoomClickListener;
import cn.elreza.gamebox.wnpfight.widget.RoomHeaderView;
import cn.elreza.gamebox.wnpfight.widget.WnpHallSelectorRoom;
import cn.elreza.lib.util.WeakHandler;
import cn.elreza.lib.util.MessageCallback;
import cn.elreza.net.http.StartupHelper;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.Iterator;
import java.util.List;

/**
 * 文件描述：格斗游戏大厅首页
 */
public class ActivityGameHell extends WnpBaseActivity implements View.OnClickListener, OnRoomClickListener {

    static final String TAG2 = ActivityGameHell.class.getSimpleName();
    private Button quickStartButton;// 快速开始按钮
    TextView freeText;// 签到按钮
    private TextView annovationText, mallText, rankingText;
    private TextView gameNameText;
    private ImageView gameIcon;
    private RoomHeaderView headerView;
    /**
     * Desk returned by a successful join; onActivityResult reuses it to reopen the fight-wait
     * screen.
     */
    DeskInfo joinedDesk;

    View hiddenView;

    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    /**
     * 加载对话框状态：0 无；1 加载状态；2 加入房间状态
     */
    private final int modeNone = 0, modeWaiting = 1, modeJoining = 2;

    private LoadingDialog loadingDialog = null;// 加载对话框
    private Dialog dialog = null;
    private TextView titleText;
    private TextView subtitleText;
    private TextView infoText;
    /**
     * Room the user picked last; handleEnterRoom reads its id and type, so it must be set before
     * enterRoom is sent. Returning from the private-room screen (request 200) clears it.
     */
    RoomInfo currentRoom = null;
    /**
     * Filled only by updateUserInfo(false); while it is null, room clicks and quick start do
     * nothing.
     */
    private UserInfo userInfo = null;// 用户信息
    /**
     * When non-null, onResume schedules handler message 1000 after 8 seconds and onPause removes
     * it.
     */
    ShopCart notice = null;// 大厅公告

    /**
     * Mode that currently owns the dialog: showLoading only opens it from modeNone, and
     * hideLoading only closes it for the same mode.
     */
    private int loadingState = modeNone;
    /**
     * Makes release() run once per cycle; onNewIntent sets it back to false.
     */
    private boolean released = false;// 是否已释放

    /**
     * 游戏监听对象
     */
    private EngineListener gameListener = new EngineListenerImpl(this);

    /**
     * 加入房间handler回调接口
     */
    private MessageCallback joinHandlerCallback = new MessageCallbackImpl(this);

    /**
     * Messages 1000, 1004 and 1005 sent here are delivered to joinHandlerCallback.
     */
    WeakHandler handler = new WeakHandler(joinHandlerCallback);

    /**
     * Registered with EventCenter for event 1 on every onResume.
     */
    private EventListener annovationListener = new EventListenerImpl(this);

    /**
     * onResume scans these items and compares their requiredScore with the game type value.
     */
    List annovationList = null;

    /**
     * 快速加入上一个房间
     */
    private void joinLastRoom() {
        // Only the first room of the list is tried, and only if checkRoom accepts its name and id.
        // The waiting dialog then shows, and joinDesk is sent with the current user's uid and
        // stored desk id.
        RoomList list = GameManager2.getInstance().getRoomList();
        if (list != null && !list.rooms.isEmpty()) {
            String roomName = ((RoomItem) list.rooms.get(0)).name;
            int roomLevel = ((RoomItem) list.rooms.get(0)).id;
            if (GameManager2.getInstance().checkRoom(roomName, roomLevel)) {
                showLoading(modeWaiting);
                GameManager2.getInstance().addEngineListener(gameListener);
                GameManager2.getInstance().joinDesk(
                        String.valueOf(LoginManager.currentUser.uid), LoginManager.currentUser.deskId);
            }
        }
    }

    /**
     * Show loading dialog
     *
     * @param mode loading mode
     */
    private void showLoading(int mode) {
        // The dialog is created lazily on first use and kept for the activity's life.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.create(this);
        }
        // A call is ignored while the dialog is up or another mode owns it; for example,
        // showLoading(2) while loadingState is 1 does nothing.
        if (loadingDialog != null && !loadingDialog.isShowing() && loadingState == modeNone) {
            loadingState = mode;
            // The cancel listener is bound only in waiting mode, but once set it stays on the
            // dialog for later modes.
            if (loadingState == modeWaiting) {
                // 绑定取消侦听
                loadingDialog.setOnCancelListener(new LoadingCancelListener(this));
            }
            loadingDialog.show();
        }
    }

    /** Logs in to the game server of the list's first room; the answer comes as event 2002. */
    static boolean loginFirstRoom() {
        // Returns false when there is no list or it is empty; onCreate treats that as a failed
        // login.
        RoomList list = GameManager2.getInstance().getRoomList();
        if (list == null || list.rooms.isEmpty()) {
            return false;
        }
        RoomItem item = (RoomItem) list.rooms.get(0);
        return GameManager2.getInstance().enterRoom(item.groupId, item.roomIndex);
    }

    /**
     * Closes the dialog only if it was opened in joining mode (2).
     */
    static void hideJoiningLoading(ActivityGameHell hell) {
        hell.hideLoading(2);
    }

    /** The user cancelled the loading dialog: the next wait may show it again. */
    static void clearLoading(ActivityGameHell hell) {
        hell.loadingState = hell.modeNone;
    }

    static void refreshBalance(ActivityGameHell hell) {
        // Updates only the coin count, not the rest of the header.
        hell.refreshRoomInfo(false);
    }

    /**
     * 打开商城的指定页签
     */
    static void openMall(ActivityGameHell hell, int tab) {
        // The tab index is passed to the mall screen as the "tab" extra.
        Intent intent = new Intent(hell, ActivityMall.class);
        intent.putExtra("tab", tab);
        hell.startActivity(intent);
    }

    /**
     * Success needs result 0 and a UserInfo payload; the header is then refreshed from
     * GameManager2's user info, not from the payload. Any other case, including onCreate's (1,
     * null) call, shows an alert with confirm and cancel listeners.
     */
    static void handleLoginAck(ActivityGameHell hell, int result, Object data) {
        if (result == 0 && data instanceof UserInfo) {
            GameManager2.getInstance().setPageState(0);
            hell.updateUserInfo(false);
        } else {
            DialogUtil.showAlert(hell, 2131296274, 2131296667, 2131296668, new LoginFailConfirmListener(hell), 2131296669,
                    new LoginFailCancelListener(hell), false, false);
        }
    }

    /**
     * 提示消息
     *
     * @param messsage 提示消息
     */
    private void showMessage(String messsage) {
        // Generic alert with the given text; the confirm and cancel listeners receive this
        // activity.
        DialogUtil.showAlert(this, 2131296274, messsage, 2131296637,
                new ConfirmClickListener(this), 2131296263, new CancelClickListener(this), true, true);
    }

    /**
     * 更新用户信息
     *
     * @param simple 是否更新简单信息
     */
    private void updateUserInfo(boolean simple) {
        // Simple mode is used before server data exists: score, wins and losses show 0, while
        // coins and diamonds come from LoginManager.currentUser. Members get a different score
        // string.
        if (simple) {
            if (GameManager2.getInstance().isMember()) {
                headerView.scoreText.setText(getString(2131296671, 0));// 会员
            } else {
                headerView.scoreText.setText(getString(2131296670, 0));
            }
            headerView.winsText.setText(String.valueOf(0));// 胜场数
            headerView.lossesText.setText(String.valueOf(0));// 负场数
            headerView.coinsText.setText(String.valueOf(LoginManager.currentUser.coins));// 游戏币
            headerView.diamondsText.setText(String.valueOf(LoginManager.currentUser.diamonds));// 钻石数
        } else {
            // Full mode caches GameManager2's user info in userInfo; when that is null, the header
            // is left unchanged.
            userInfo = GameManager2.getInstance().getUserInfo();
            if (userInfo != null) {
                headerView.winsText.setText(String.valueOf(userInfo.wins));// 胜场数
                headerView.lossesText.setText(String.valueOf(userInfo.losses));// 负场数
                headerView.coinsText.setText(String.valueOf(userInfo.balance));// 游戏币
                headerView.diamondsText.setText(String.valueOf(userInfo.diamonds));// 钻石数

                headerView.nameText.setText(String.valueOf(userInfo.nickName));// 名
                headerView.levelText.setText(DialogUtil.formatNumber(userInfo.score));
                headerView.scoreText.setText(getString(2131296670, userInfo.score));
                // 头像
                if (userInfo != null && userInfo.avatarId != 0) {
                    StringBuffer buffer = new StringBuffer();
                    buffer.append(userInfo.avatarUrl);
                    buffer.append(userInfo.avatarId);
                    buffer.append("_1.png");
                    imageLoader.displayImage(buffer.toString(), headerView.avatarImage, displayOptions);
                } else {
                    int avW = (int) getResources().getDimension(android.R.dimen.app_icon_size);
                    headerView.avatarImage.setImageBitmap(Utils.createRoundedBitmap(
                            avW, avW, BitmapFactory.decodeResource(getResources(), GameManager2.getInstance().getDefaultIconRes())));
                }
            }
        }
    }

    /**
     * 释放
     */
    final void release() {
        if (!released) {
            released = true;

            // The steps run in this order: stop receiving engine events, clear room state, then
            // ask for a new room list.
            GameManager2.getInstance().removeEngineListener(gameListener);// 移除游戏监听
            GameManager2.getInstance().clearRoomState();
            GameManager2.getInstance().requestRoomList();
        }
    }

    /**
     * Hide loading dialog
     *
     * @param mode loading mode
     */
    private void hideLoading(int mode) {
        // For example, a dialog opened with modeWaiting (1) is closed by handleRoomList's
        // hideLoading(1) but not by hideLoading(2).
        if (loadingDialog != null && loadingDialog.isShowing() && mode == loadingState) {
            loadingState = modeNone;
            loadingDialog.dismiss();
        }
    }

    /**
     * 按房间列表刷新房间视图，多余的移除，不足的新建
     */
    static void handleRoomList(ActivityGameHell hell, int result, Object data) {
        // The waiting dialog is closed first. Result 1004 shows the failure alert, and other
        // results rebuild the cards only when the payload is a RoomListInfo.
        int index = 0;
        hell.hideLoading(1);
        if (result == 1004) {
            DialogUtil.showAlert(hell, 2131296274, 2131296699, 2131296264, new RoomListFailConfirmListener(hell),
                    2131296669, new RoomListFailCancelListener(hell), false, false);
        } else if (data instanceof RoomListInfo) {
            RoomListInfo info = (RoomListInfo) data;
            // Extra cards are trimmed from the end so the child count equals the room count; for
            // example, 5 cards and 3 rooms give removeViews(3, 2).
            while (hell.roomContainer.getChildCount() > info.rooms.size()) {
                hell.roomContainer.removeViews(info.rooms.size(), hell.roomContainer.getChildCount() - info.rooms.size());
            }
            int size = info.rooms.size();
            // Existing cards are rebound in place. Missing ones are inflated, given this activity
            // as click listener, appended and then bound, so card index always equals list index.
            for (; index < size; index++) {
                if (index < hell.roomContainer.getChildCount()) {
                    ((WnpHallSelectorRoom) hell.roomContainer.getChildAt(index))
                            .bindRoom((RoomInfo) info.rooms.get(index), index);
                } else {
                    WnpHallSelectorRoom room = (WnpHallSelectorRoom) LayoutInflater.from(hell).inflate(2130903153, null);
                    room.setOnRoomClickListener(hell);
                    hell.roomContainer.addView(room);
                    room.bindRoom((RoomInfo) info.rooms.get(index), index);
                }
            }
        }
    }

    /**
     * 刷新房间信息
     *
     * @param fullUI 全部更新还是只更新部分
     */
    private void refreshRoomInfo(boolean fullUI) {
        // The coin count is refreshed on every call; the other fields only when fullUI is true.
        headerView.coinsText.setText(String.valueOf(GameManager2.getInstance().getCoins()));

        if (fullUI) {
            // A full refresh uses the cached userInfo without fetching it again, so stats are as
            // of the last updateUserInfo(false).
            headerView.diamondsText.setText(String.valueOf(GameManager2.getInstance().getDiamonds()));
            // 更新用户信息
            if (userInfo != null) {
                headerView.winsText.setText(String.valueOf(userInfo.wins));// 胜场数
                headerView.lossesText.setText(String.valueOf(userInfo.losses));// 负场数
                // Members hide the level text and use the member score string.
                if (GameManager2.getInstance().isMember()) {
                    headerView.levelText.setVisibility(View.GONE);
                    headerView.scoreText.setText(getString(2131296671, userInfo.score));// 会员
                } else {
                    headerView.levelText.setText(DialogUtil.formatNumber(userInfo.score));
                    headerView.scoreText.setText(getString(2131296670, userInfo.score));
                }
                // 头像
                if (userInfo != null && userInfo.avatarId != 0) {
                    StringBuffer buffer = new StringBuffer();
                    buffer.append(userInfo.avatarUrl);
                    buffer.append(userInfo.avatarId);
                    buffer.append("_1.png");
                    imageLoader.displayImage(buffer.toString(), headerView.avatarImage, displayOptions);
                } else {
                    int avW = (int) getResources().getDimension(android.R.dimen.app_icon_size);
                    headerView.avatarImage.setImageBitmap(Utils.createRoundedBitmap(
                            avW, avW, BitmapFactory.decodeResource(getResources(), GameManager2.getInstance().getDefaultIconRes())));
                }
            }
        }
    }

    /**
     * Acts only when the payload room id matches currentRoom. Type 2 closes the joining dialog and
     * opens the private-room screen as request 200. Type 1 requests a desk and leaves the dialog
     * up for handleJoinDesk.
     */
    static void handleEnterRoom(ActivityGameHell hell, int result, Object data) {
        if (result == 0) {
            if (data instanceof Integer) {
                int roomId = (Integer) data;
                if (hell.currentRoom.id == roomId) {
                    if (hell.currentRoom.type == 2) {
                        hell.hideLoading(2);
                        hell.startActivityForResult(new Intent(hell, ActivityPrivateRoom.class), 200);
                    } else if (hell.currentRoom.type != 3 && hell.currentRoom.type == 1) {
                        GameManager2.getInstance().requestDesk(hell.currentRoom.id);
                    }
                }
            }
        } else {
            // Results 4 and 3 pick specific messages; every other failure uses the default.
            int message = 2131296696;
            if (result == 4) {
                message = 2131296694;
            } else if (result == 3) {
                message = 2131296697;
            }
            DialogUtil.showAlert(hell, 2131296274, message, 2131296264, new EnterRoomErrorListener(hell), 0, null, true, true);
        }
    }

    /**
     * A successful DeskInfo closes the joining dialog, stores the desk and opens the fight-wait
     * screen as request 0. Failures map to messages the same way as in handleEnterRoom.
     */
    static void handleJoinDesk(ActivityGameHell hell, int result, Object data) {
        if (result == 0) {
            if (data instanceof DeskInfo) {
                hell.hideLoading(2);
                hell.joinedDesk = (DeskInfo) data;
                Intent intent = new Intent(hell, ActivityFightWait.class);
                intent.putExtra("deskJoin", hell.joinedDesk);
                hell.startActivityForResult(intent, 0);
            }
        } else {
            int message = 2131296696;
            if (result == 4) {
                message = 2131296694;
            } else if (result == 3) {
                message = 2131296697;
            }
            DialogUtil.showAlert(hell, 2131296274, message, 2131296264, new JoinDeskErrorListener(hell), 0, null, true, true);
        }
    }

    /**
     * Only a success with the matching ack type refreshes the coin count; anything else is
     * ignored.
     */
    static void handleCoinsChanged(ActivityGameHell hell, int result, Object data) {
        if (result == 0 && data instanceof CoinsChangedAck) {
            hell.refreshRoomInfo(false);
        }
    }

    static void handleExchangeResult(ActivityGameHell hell, int result, Object data) {
        if (result == 0 && data instanceof ExchangeResultAck) {
            hell.refreshRoomInfo(false);
        }
    }

    static void handlePurchaseResult(ActivityGameHell hell, int result, Object data) {
        if (result == 0 && data instanceof PurchaseResultAck) {
            hell.refreshRoomInfo(false);
        }
    }

    /**
     * Opens the dialog in joining mode (2), which hideJoiningLoading closes.
     */
    static void showJoiningLoading(ActivityGameHell hell) {
        hell.showLoading(2);
    }

    /**
     * 房间点击事件
     *
     * @param room 房间信息
     */
    @Override
    public final void onRoomClick(RoomInfo room) {
        // Needs both a room and loaded userInfo. The balance must reach minCoins; for example,
        // balance 500 and minCoins 1000 show the shortfall message with 1000 and the room name.
        if (room != null && userInfo != null) {
            if (userInfo.balance >= room.minCoins) {
                currentRoom = room;
                // 进入房间
                boolean confirm = false;
                int message = 0;
                // Type 2 checks for a pending SDK task and clears it, and type 1 checks for a
                // running game and stops it. Type 3 leaves message at 0, so nothing beyond the
                // analytics event happens.
                if (room.type == 2) {
                    confirm = GameSdk.hasPendingTask();// 挂起的游戏
                    // 清除分配到的游戏
                    if (confirm) {
                        GameSdk.clearPendingTask();
                    }
                    message = 2131296676;
                } else if (room.type == 1) {
                    confirm = GameSdk.isGameRunning();// 正在运行的游戏
                    // 停止游戏
                    if (confirm) {
                        GameSdk.stopGame();
                    }
                    message = 2131296675;
                } else if (room.type == 3) {
                    message = 0;
                }

                // When something was cleared, the alert's JoinConfirmListener carries the room.
                // Otherwise a non-zero message opens the joining dialog and sends enterRoom.
                if (confirm) {
                    DialogUtil.showAlert(this, 2131296274, message, 2131296264,
                            new JoinConfirmListener(this, room),
                            0, null, false, false);
                } else {
                    if (message != 0) {
                        showLoading(modeJoining);// 提示加入房间
                        GameManager2.getInstance().enterRoom(room.id);// 加入房间
                    }
                }
            } else {
                // 账户不足
                showMessage(getString(2131296674, room.minCoins, room.name));
            }
            // Recorded for every click that has a room and userInfo, even when entry is refused.
            MobclickAgent.onEvent(this, "click", room.name);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 200 is the private-room screen; leaving it forgets the chosen room.
        if (200 == requestCode) {
            currentRoom = null;
        }
        // A fight-wait screen that returns RESULT_OK is reopened with the same desk, so the player
        // loops back to it until it returns another result.
        if (resultCode == RESULT_OK && requestCode == 0 && joinedDesk != null) {
            Intent intent = new Intent(this, ActivityFightWait.class);
            intent.putExtra("deskJoin", joinedDesk);
            startActivityForResult(intent, 0);
        }
    }

    @Override
    public void onBackPressed() {
        // release() runs before finish, so the listener is removed and a fresh room list is
        // requested.
        release();
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.signText:// 签到
                if (notice != null) {
                    notice.items.isEmpty();
                }
                break;
            case R.id.btnQuickStart:// 快速开始
                // Quick start needs userInfo and a balance of at least 100. It enters the room
                // given by getQuickRoom and does nothing if that is null; unlike a room click, no
                // loading dialog is shown.
                if (userInfo != null) {
                    // 检查游戏币
                    if (userInfo.balance < 100) {
                        showMessage(getString(2131296673));
                    } else {
                        // 获取快速开始的房间
                        currentRoom = GameManager2.getInstance().getQuickRoom();
                        if (currentRoom != null) {
                            GameManager2.getInstance().enterRoom(currentRoom.id);
                        }
                    }
                    MobclickAgent.onEvent(this, "click", "快速开始");
                }
                break;
            case R.id.mall:// 商城
                startActivity(new Intent(this, ActivityMall.class));
                MobclickAgent.onEvent(this, "click", "商城");
                break;
            case R.id.annovations:// 公告
                startActivity(new Intent(this, ActivityAnnovations.class));
                break;
            case R.id.ranking:// 排行
                startActivity(new Intent(this, ActivityScoreRanking.class));
                MobclickAgent.onEvent(this, "click", "排行");
                break;
        }
    }

    LinearLayout roomContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130903167);

        imageLoader = ImageLoader.getInstance();
        // The same options serve the game icon and avatar loads: default icon while loading,
        // RGB_565, stretched to the view, cached in memory and on disk.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(GameManager2.getInstance().getDefaultIconRes())
                .resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
        roomContainer = (LinearLayout) findViewById(R.id._roomContainer);

        freeText = (TextView) findViewById(R.id.signText);// 签到按钮
        quickStartButton = (Button) findViewById(R.id.btnQuickStart);// 快速开始
        annovationText = (TextView) findViewById(R.id.annovations);// 公告
        mallText = (TextView) findViewById(R.id.mall);// 商城
        rankingText = (TextView) findViewById(R.id.ranking);// 排行
        gameNameText = (TextView) findViewById(R.id.gameName);
        gameIcon = (ImageView) findViewById(R.id.gameIcon);
        gameNameText.setText(GameManager2.getInstance().getGameName());
        String icon = GameManager2.getInstance().getGameIcon();
        // The background resource is cleared only when a remote icon exists, so the image replaces
        // it.
        if (icon != null) {
            gameIcon.setBackgroundResource(0);
            imageLoader.displayImage(icon, gameIcon, displayOptions);
        }
        hiddenView = findViewById(R.id.hiddenView);
        hiddenView.setVisibility(View.GONE);

        mallText.setOnClickListener(this);
        annovationText.setOnClickListener(this);
        rankingText.setOnClickListener(this);
        quickStartButton.setOnClickListener(this);
        annovationText.setOnClickListener(this);
        freeText.setOnClickListener(this);

        // 登录房间所在的游戏服务器
        GameManager2.getInstance().addEngineListener(gameListener);
        // headerView does not exist yet, and only handleLoginAck's failure branch can run here,
        // which does not touch the header.
        if (!loginFirstRoom()) {
            handleLoginAck(this, 1, null);
        }
        // 自动加入房间
        joinLastRoom();

        // 大厅头部
        headerView = new RoomHeaderView(this, R.id._header);
        // Placeholder values until the login answer allows a full update.
        updateUserInfo(true);// 更新用户信息
        headerView.avatarImage.setOnClickListener(new AvatarClickListener(this));// 头像
        headerView.coinsText.setOnClickListener(new CoinsClickListener(this));// 游戏币
        headerView.diamondsText.setOnClickListener(new DiamondsClickListener(this));// 钻石
        headerView.backButton.setOnClickListener(new HallBackClickListener(this));// 退回
        // 大厅提示信息
        TipsManager.show(this, GameManager2.getInstance().getGameId(), AppAccount.getAccount(), new TipsListener(this));
        // 签到
        if (LoginManager.needSignShow && LoginManager.currentUser.signInfo != null && LoginManager.currentUser.signDays > 0) {
            LoginManager.needSignShow = false;
            // 直接进入到签到页面
            startActivity(new Intent(this, ActivitySign.class));
        }
        // The notice list is requested with account and game id parameters, and NewsListener
        // receives the reply.
        String requestUrl = "http://login.gamehub.example/client_process.php?act=client_ko_news_list";
        //获取公告信息
        StartupHelper.requestUrl(this, requestUrl,
                DialogUtil.buildNewsParams(AppAccount.getAccount(), GameManager2.getInstance().getGameId()),
                new NewsListener(this));
    }

    @Override
    protected void onDestroy() {
        release();
        // The dialog is dismissed before the activity is destroyed so its window is not left
        // attached.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // released is reset so a later release() runs again. With the tip flag, the room list is
        // refreshed and the last room rejoined, and gameListener is left attached by the final
        // remove-then-add.
        boolean isFromWnpTip = intent.getBooleanExtra("key_from_wnptip", false);
        released = false;
        if (isFromWnpTip) {
            GameManager2.getInstance().removeEngineListener(gameListener);// 移除游戏监听
            GameManager2.getInstance().requestRoomList();// 请求更新房间列表
            joinLastRoom();// 快速加入房间
            GameManager2.getInstance().removeEngineListener(gameListener);
            GameManager2.getInstance().addEngineListener(gameListener);
        }
    }

    @Override
    protected void onPause() {
        // Stops the pending notice message so it cannot fire while the screen is hidden.
        handler.removeMessages(1000);// 移除公告显示消息
        GameManager2.getInstance().pauseGame();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page state 1 marks the hall as visible; handleLoginAck sets 0 after a successful login.
        GameManager2.getInstance().setPageState(1);
        EventCenter.register(this, 1, annovationListener);
        if (notice != null) {
            handler.sendEmptyMessageDelayed(1000, 8000L);
        }
        refreshRoomInfo(true);
        // Each notice item's requiredScore is compared with the game type value. The first one
        // above it sends 1004 and stops; if none does, or the list is null, 1005 is sent. For
        // example, type 2 with scores [1, 3] sends 1004.
        int whichGameFee = GameSdk.getGameType(GameManager2.getInstance().getGameId());
        boolean notRankFeeGame = true;
        if (annovationList != null) {
            Iterator iterator = annovationList.iterator();
            while (iterator.hasNext()) {
                if (((AnnovationItem) iterator.next()).requiredScore > whichGameFee) {
                    notRankFeeGame = false;
                    handler.sendEmptyMessage(1004);
                    break;
                }
            }
        }
        if (notRankFeeGame) {
            handler.sendEmptyMessage(1005);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Padding is set once on focus while the left padding is still 0: (width − 185dp) / 4 on
        // each side. For example, 1080 px at density 3 gives (1080 − 555) / 4 = 131. A result of 0
        // lets the check run again.
        if(roomContainer.getPaddingLeft() == 0 && hasFocus) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            int padding = (width - Utils.dipToPx(this, 185.0F)) / 4;
            roomContainer.setPadding(padding, roomContainer.getPaddingTop(), padding, roomContainer.getPaddingBottom());
        }   }

}
