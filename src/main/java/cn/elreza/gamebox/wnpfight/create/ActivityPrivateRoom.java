/*
 * Main room screen of the fight module: it lists desks and offers refresh, search, create and
 * quick join, all through the GameManager2 singleton. gameListener is registered in onCreate and
 * removed in onDestroy. The static result methods take a code and a result object, then update
 * roomList and its adapter, the header, or show a dialog. One LoadingDialog serves two kinds of
 * wait: 1 for a desk-list refresh and 2 for a join or search, and pendingDialogType records which
 * kind owns it. The refresh timer stops in onPause and during a search, and restarts with the
 * current roomType in onResume and after a search result.
 */
package cn.elreza.gamebox.wnpfight.create;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import cn.elreza.gamebox.R;
import cn.elreza.lib.util.Utils;
import cn.elreza.gamebox.wnp.Desk;
import cn.elreza.gamebox.wnp.DeskJoin;
import cn.elreza.gamebox.wnp.DeskList;
import cn.elreza.gamebox.wnp.EngineListener;
import cn.elreza.gamebox.wnp.ExchangeResult;
import cn.elreza.gamebox.wnp.GoldInfo;
import cn.elreza.gamebox.wnp.RechargeResult;
import cn.elreza.gamebox.wnp.UserInfo;
import cn.elreza.gamebox.wnpfight.WnpBaseActivity;
import cn.elreza.gamebox.wnpfight.fight.ActivityFightWait;
import cn.elreza.gamebox.wnpfight.mall.ui.ActivityMall;
import cn.elreza.gamebox.wnpfight.util.DialogUtil;
import cn.elreza.gamebox.wnpfight.util.GameManager2;
import cn.elreza.gamebox.wnpfight.widget.LoadingDialog;
import cn.elreza.gamebox.wnpfight.widget.RoomHeaderView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Random;

/**
 * 游戏主页
 * 游戏房间列表和创建房间，快速加入
 */
public class ActivityPrivateRoom extends WnpBaseActivity implements View.OnClickListener {

    private final int STATE_IDLE = 0x00;
    private final int STATE_REFRESH = 0x01;
    private final int STATE_WAIT = 0x02;

    private ListView roomListView;
    private Button createRoomButton;
    private Button searchButton;
    private Button quickJoinButton;
    private Button refreshButton;
    RoomHeaderView headerView = null;
    private LoadingDialog loadingDialog = null;

    /**
     * Starts at 1. Each refresh click moves to the next type and wraps back to 1 after
     * roomListResult.typeCount.
     */
    int roomType = 1;//点击刷新按钮，顺序切换房间类型
    /**
     * The last desk list received. Refresh cycling and quick join read it, and it stays null until
     * the first successful list.
     */
    DeskList roomListResult = null;

    /**
     * Rows shown by the adapter. A list result replaces them with all of its desks; a matching
     * search result replaces them with the single found desk.
     */
    final ArrayList roomList = new ArrayList();

    RoomListAdapter roomAdapter = null;
    /**
     * Desk id returned by the search screen, or -1 for none; onSearchDeskResult accepts a desk
     * only when its id equals this value.
     */
    int selectedDeskId = -1;
    int pendingDeskId = -1;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private UserInfo userInfo = null;

    /**
     * 0 means no wait is in progress; otherwise it holds the kind that showed the dialog, and only
     * that same kind can hide it.
     */
    private int pendingDialogType = 0;

    /**
     * Shows the dialog only when it is not already up and no wait is pending, so a second request
     * keeps the first owner. Example: after showWaitDialog(1), a call to showWaitDialog(2) is
     * ignored; a later hideWaitDialog(2) then does nothing, and only hideWaitDialog(1) closes the
     * dialog.
     */
    private void showWaitDialog(int dialogType) {
        if (null == loadingDialog) {
            loadingDialog = LoadingDialog.create(this);
        }
        if (null != loadingDialog && !loadingDialog.isShowing() && pendingDialogType == 0) {
            pendingDialogType = dialogType;
            loadingDialog.show();

        }
    }

    /**
     * A call with a different type than the one that showed the dialog leaves it open and keeps
     * pendingDialogType unchanged.
     */
    final void hideWaitDialog(int dialogType) {
        if (null != loadingDialog && loadingDialog.isShowing() && pendingDialogType == dialogType) {
            pendingDialogType = 0;
            loadingDialog.dismiss();
        }
    }

    /**
     * Opens the mall screen, passing the given tab index in the "tab" extra.
     */
    static void openMall(ActivityPrivateRoom room, int tab) {
        Intent intent = new Intent(room, ActivityMall.class);
        intent.putExtra("tab", tab);
        room.startActivity(intent);
    }

    /**
     * Only a String result updates the header. Gold and beans come from the arguments, not from
     * the result itself.
     */
    static void updateBalance(ActivityPrivateRoom room, int gold, int beans, Object result) {
        if (result instanceof String) {
            room.headerView.goldText.setText(String.valueOf(gold));
            room.headerView.beansText.setText(String.valueOf(beans));
        }
    }

    static void onDeskListResult(ActivityPrivateRoom room, int code, Object result) {
        // Hidden for every result code, so a failure leaves no wait pending; it shows a toast.
        room.hideWaitDialog(1);
        // On success with a DeskList, roomList is replaced by all of its desks and the adapter
        // redraws. A success with any other result type keeps the old rows.
        if (code == 0) {
            if (result instanceof DeskList) {
                room.roomListResult = (DeskList) result;
                room.roomList.clear();
                room.roomList.addAll(room.roomListResult.desks);
                room.roomAdapter.notifyDataSetChanged();
            }
        } else {
            Utils.showToast(room, room.getString(2131296684), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Resets the search selection and returns the new value, -1.
     */
    static int clearSelectedDeskId(ActivityPrivateRoom room) {
        room.selectedDeskId = -1;
        return -1;
    }

    /**
     * Code 0 with a DeskJoin opens the waiting screen and passes it as the "deskJoin" extra; this
     * screen stays open underneath. On failure, code 4 selects the entergame_error text, code 3
     * its own message, and any other code a default message.
     */
    static void onJoinDeskResult(ActivityPrivateRoom room, int code, Object result) {
        room.hideWaitDialog(2);
        if (code == 0) {
            if (result instanceof DeskJoin) {
                DeskJoin deskJoin = (DeskJoin) result;
                Intent intent = new Intent(room, ActivityFightWait.class);
                intent.putExtra("deskJoin", deskJoin);
                room.startActivity(intent);
            }
        } else {
            int messageId = 2131296696;
            if (code == 4) {
                messageId = R.string.entergame_error;
            } else if (code == 3) {
                messageId = 2131296697;
            }
            DialogUtil.showDialog(room, R.string.dialog_title_notice, messageId, R.string.sure, new JoinErrorConfirmListener(room), 0, null, true, true);
        }
    }

    /**
     * Passing false rewrites only the gold figure in the header from the game manager.
     */
    static void refreshGold(ActivityPrivateRoom room) {
        room.refreshRoomInfo(false);
    }

    /**
     * The search fails unless the code is 0, the result is a Desk and its id equals
     * selectedDeskId; on a match the list shows only that desk. The refresh timer is restarted for
     * roomType whether or not the search succeeded.
     */
    static void onSearchDeskResult(ActivityPrivateRoom room, int code, Object result) {
        room.hideWaitDialog(2);
        boolean failed = true;
        if (code == 0 && result instanceof Desk) {
            Desk desk = (Desk) result;
            if (desk.id == room.selectedDeskId) {
                room.roomList.clear();
                room.roomList.add(desk);
                room.roomAdapter.notifyDataSetChanged();
                failed = false;
            }
        }
        if (failed) {
            DialogUtil.showDialog(room, R.string.dialog_title_notice, 2131296698, R.string.sure, new SearchErrorConfirmListener(room), 0, null, true, true);
        }
        GameManager2.getInstance().resetRefreshTimer(room.roomType);
    }

    /**
     * Writes the GoldInfo coin count to the header; any other code or result type is ignored.
     */
    static void onGoldInfo(ActivityPrivateRoom room, int code, Object result) {
        if (code == 0 && result instanceof GoldInfo) {
            GoldInfo goldInfo = (GoldInfo) result;
            room.headerView.goldText.setText(String.valueOf(goldInfo.coins));
        }
    }

    static void showJoinWaitDialog(ActivityPrivateRoom room) {
        room.showWaitDialog(2);
    }

    /**
     * On success the gold is re-read from the game manager instead of from the RechargeResult.
     */
    static void onRechargeResult(ActivityPrivateRoom room, int code, Object result) {
        if (code == 0 && result instanceof RechargeResult) {
            room.refreshRoomInfo(false);
        }
    }

    /**
     * Same as for a recharge: an ExchangeResult success re-reads gold from the game manager.
     */
    static void onExchangeResult(ActivityPrivateRoom room, int code, Object result) {
        if (code == 0 && result instanceof ExchangeResult) {
            room.refreshRoomInfo(false);
        }
    }

    /**
     * With refresh false, only gold is rewritten. With true and user info present, it also writes
     * beans, wins and losses. In degree mode it hides the level name and shows the degree prompt
     * with the score; otherwise it shows the level name and level prompt. The avatar is loaded
     * from the network when a non-zero user id is known; otherwise the default avatar is drawn as
     * a rounded bitmap.
     */
    private void refreshRoomInfo(boolean refresh) {
        headerView.goldText.setText(String.valueOf(GameManager2.getInstance().getGold()));// 显示游戏币
        if (refresh) {
            if (userInfo != null) {
                headerView.beansText.setText(String.valueOf(GameManager2.getInstance().getBeans()));// 显示游戏豆
                headerView.winText.setText(String.valueOf(userInfo.wins));
                headerView.loseText.setText(String.valueOf(userInfo.losses));
                if (GameManager2.getInstance().isDegreeMode()) {

                    headerView.levelText.setVisibility(View.GONE);
                    headerView.levelPromptText.setText(getString(R.string.degree_prompt, userInfo.score));

                } else {
                    headerView.levelText.setText(DialogUtil.getLevelName(userInfo.score));
                    headerView.levelPromptText.setText(getString(R.string.level_prompt, userInfo.score));
                }
            }
            if (userInfo != null && userInfo.userId != 0) {//获取到用户ID时加载头像
                // Example: with userId 42, the address is userInfo.avatarUrl followed by
                // "42_1.png".
                final String imgUrl = new StringBuffer().append(userInfo.avatarUrl).append(userInfo.userId).append("_").append(1).append(".png").toString();
                imageLoader.displayImage(imgUrl, headerView.avatarImage, displayOptions);
            } else {// 默认头像，显示缩放后的图片
                // getDimension returns pixels; the cast truncates, and the same size is used for
                // width and height of the rounded bitmap.
                int reqSize = (int) getResources().getDimension(android.R.dimen.app_icon_size);
                headerView.avatarImage.setImageBitmap(Utils.createRoundedBitmap(reqSize, reqSize, BitmapFactory.decodeResource(getResources(), GameManager2.getInstance().getDefaultAvatarResId())));
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 1000 is the request code onClick uses to start ActivitySearchRoom; a cancel or a null
        // intent does nothing.
        if (1000 == requestCode && RESULT_OK == resultCode && data != null) {
            // 快速搜索返回deskId
            showWaitDialog(2);
            // Without a deskId extra the default -1 is stored, and the query below is skipped.
            selectedDeskId = data.getIntExtra("deskId", -1);

            if (-1 != selectedDeskId) {
                // Stopped while the single-desk query runs; onSearchDeskResult restarts it for the
                // current roomType.
                GameManager2.getInstance().stopRefreshTimer();
                GameManager2.getInstance().queryDesk(selectedDeskId);
                return;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refresh:
                showWaitDialog(1);
                // Cycling example: with typeCount 3, successive clicks request types 2, 3, 1, 2.
                // With no list yet or only one type, the current type is requested again.
                if (null != roomListResult && roomListResult.typeCount != 1) {
                    roomType = (roomType == roomListResult.typeCount) ? 1 : roomType + 1;
                }
                GameManager2.getInstance().requestDeskList(roomType);
                break;
            case R.id.search:
                Intent intent = new Intent(this, ActivitySearchRoom.class);
                startActivityForResult(intent, 1000);
                break;
            case R.id.create_room:
                startActivity(new Intent(this, ActivityCreateRoomFirst.class));
                MobclickAgent.onEvent(this, "click", "创建房间");
                break;
            case R.id.join_game:
                if (null != roomListResult && roomListResult.desks.size() > 0) {
                    // 随机找满足条件的房间作为快速加入的目标房间
                    int maxIndex, minIndex, randIndex;
                    // Picks desks at random without replacement from a copy, so
                    // roomListResult.desks is not changed. It stops at the first desk whose
                    // minGold does not exceed the player's gold. Each pass removes one desk at an
                    // index below maxIndex and lowers maxIndex; with 3 desks that are all too
                    // costly, it ends after 3 passes with desk null.
                    maxIndex = roomListResult.desks.size();
                    minIndex = 0;
                    final Random rad = new Random();
                    Desk desk = null;
                    ArrayList clonedList = new ArrayList();
                    clonedList.addAll(roomListResult.desks);
                    while (null == desk && maxIndex > minIndex) {
                        randIndex = rad.nextInt(maxIndex);
                        desk = (Desk) clonedList.remove(randIndex);
                        --maxIndex;
                        if (desk.minGold > GameManager2.getInstance().getGold()) {
                            desk = null;// 金币限制，不符合条件，重新随机。
                        }
                    }

                    if (null != desk) {
                        // 执行进入房间操作。
                        if (desk.minGold > GameManager2.getInstance().getGold()) {
                            Utils.showToast(this, getString(R.string.entergame_error), Toast.LENGTH_SHORT);
                        } else if (desk.passwordFlag == 0) {
                            showWaitDialog(2);
                            GameManager2.getInstance().joinDesk(desk.id, "");
                        } else {

                            Intent passwordIntent = new Intent(this, ActivityEnterPrivateDesk.class);
                            passwordIntent.putExtra("deskInfo", desk);
                            startActivity(passwordIntent);
                        }
                    } else {

                        // Reached when every desk in the list needs more gold than the player
                        // holds.
                        Utils.showToast(this, getString(R.string.no_game_tips), Toast.LENGTH_SHORT);
                    }

                } else {
                    Utils.showToast(this, getString(R.string.no_game_tips), Toast.LENGTH_SHORT);
                }
                // The analytics event is sent on every quick join click, including clicks that
                // find no desk.
                MobclickAgent.onEvent(this, "click", "加入游戏");
                break;
            case R.id.icon_back:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // gameListener is registered right after super.onCreate. Its field is initialized when the
        // object is constructed, before onCreate runs, even though it is declared at the end of
        // the class.
        super.onCreate(savedInstanceState);
        // 注册游戏状态监听
        GameManager2.getInstance().addListener(gameListener);
        setContentView(R.layout.layout_private_room);
        roomListView = (ListView) findViewById(R.id.room_list);
        createRoomButton = (Button) findViewById(R.id.create_room);
        searchButton = (Button) findViewById(R.id.search);
        quickJoinButton = (Button) findViewById(R.id.join_game);
        refreshButton = (Button) findViewById(R.id.refresh);

        headerView = new RoomHeaderView(this);
        headerView.backButton.setOnClickListener(this);
        //初始化imageLoader
        imageLoader = ImageLoader.getInstance();
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        displayOptions = builder.showImageOnLoading(GameManager2.getInstance().getDefaultAvatarResId())// 默认占位图
                .resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565)// 解码格式
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();

        headerView.avatarImage.setOnClickListener(new AvatarClickListener(this));
        headerView.goldText.setOnClickListener(new GoldClickListener(this));
        headerView.beansText.setOnClickListener(new BeansClickListener(this));

        // When user info exists, the header is filled from it here. onResume then calls
        // refreshRoomInfo(true), which replaces gold and beans with the game manager's values.
        userInfo = GameManager2.getInstance().getUserInfo();
        if (null != userInfo) {

            headerView.nameText.setText(userInfo.nickName);
            headerView.levelPromptText.setText(getString(R.string.level_prompt, userInfo.score));
            headerView.winText.setText(String.valueOf(userInfo.wins));
            headerView.loseText.setText(String.valueOf(userInfo.losses));
            headerView.goldText.setText(String.valueOf(userInfo.balance));
            headerView.beansText.setText(String.valueOf(userInfo.diamonds));
            headerView.nameText.setText(String.valueOf(userInfo.nickName));
            headerView.levelText.setText(DialogUtil.getLevelName(userInfo.score));
            if (GameManager2.getInstance().isDegreeMode()) {

                headerView.levelText.setVisibility(View.GONE);
                headerView.levelPromptText.setText(getString(R.string.degree_prompt, userInfo.score));

            } else {
                headerView.levelText.setText(DialogUtil.getLevelName(userInfo.score));
                headerView.levelPromptText.setText(getString(R.string.level_prompt, userInfo.score));
            }

            if (userInfo != null && userInfo.userId != 0) {//获取到用户ID时加载头像
                final String imgUrl = new StringBuffer().append(userInfo.avatarUrl).append(userInfo.userId).append("_").append(1).append(".png").toString();
                imageLoader.displayImage(imgUrl, headerView.avatarImage, displayOptions);
            } else {// 默认头像，显示缩放后的图片
                int reqSize = (int) getResources().getDimension(android.R.dimen.app_icon_size);
                headerView.avatarImage.setImageBitmap(Utils.createRoundedBitmap(reqSize, reqSize, BitmapFactory.decodeResource(getResources(), GameManager2.getInstance().getDefaultAvatarResId())));
            }
        }

        roomListView.setEmptyView(findViewById(R.id.empty_desk_list));
        createRoomButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        quickJoinButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);

        roomAdapter = new RoomListAdapter(this, this);
        roomListView.setAdapter(roomAdapter);
        roomListView.setOnItemClickListener(new RoomItemClickListener(this));
        // The first list request uses roomType 1; a successful reply fills roomListResult, which
        // refresh and quick join depend on.
        GameManager2.getInstance().requestDeskList(roomType);
    }

    @Override
    public void onDestroy() {
        GameManager2.getInstance().removeListener(gameListener);
        // Sets the game manager's active room type to -1 as this screen is destroyed, after the
        // listener is removed.
        GameManager2.getInstance().setActiveRoomType(-1);
        if (null != loadingDialog) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Stops periodic refresh while the screen is not in front; onResume restarts it.
        GameManager2.getInstance().stopRefreshTimer();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 重置刷新时间
        GameManager2.getInstance().resetRefreshTimer(roomType);
        // A full header refresh on each return, so gold, beans and the win and loss record changed
        // on other screens appear here.
        refreshRoomInfo(true);

    }

    // 游戏引擎监听。
    private EngineListener gameListener = new PrivateRoomEngineListener(this);
}
