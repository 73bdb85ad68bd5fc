/*
 * Shows a modal tip screen whose text and buttons depend on an integer mode passed as the key_type
 * extra: 0 for relogin or quick room entry, 1 for a logged-out session, 2 for too few coins and 3
 * for waiting on the network. onCreate reads the extras and labels the buttons, onClick acts on
 * the mode, and the back key is swallowed so the buttons are the way out. Entering a room starts a
 * CountDownTask, which onConnectResult later cancels before it either closes the screen or shows a
 * failure state. Logging in goes through startLogin with a progress dialog that
 * dismissProgressDialog closes.
 */
package cn.elreza.gamebox.wnpfight.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.elreza.gamebox.R;
import cn.elreza.gamebox.login.ActivityOptLogin;
import cn.elreza.gamebox.login.core.LoginManager;
import cn.elreza.gamebox.wnp.EngineListener;
import cn.elreza.gamebox.wnpfight.data.model.RoomList;
import cn.elreza.gamebox.wnpfight.widget.LoadingDialog;

import com.zenvidex.mame4all.Emulator;

public class ActivityWnpTip extends Activity implements View.OnClickListener {
    private final int timeoutMillis = 15000;
    String gameId;
    private int keyType = 0;
    private boolean reportEnabled = false;
    private int coins = 0;
    private int coinTimes = 0;
    private int networkState = 2;
    private boolean isGuest = false;
    private EngineListener listener = null;
    /**
     * Assigned only when enterRoom succeeds in onClick; onConnectResult dereferences it, so it
     * must not run before the task exists.
     */
    CountDownTask countDownTask = null;


    private View loadingView = null;
    private TextView titleText = null;
    private View contentView = null;
    TextView messageText = null;
    private View footerView = null;
    Button confirmButton = null;
    Button cancelButton = null;
    LoadingDialog progressDialog = null;

    /**
     * Closes the dialog only while it is showing and keeps the instance, so startLogin can show
     * the same dialog again.
     */
    static void dismissProgressDialog(ActivityWnpTip tip) {
        if (tip.progressDialog != null && tip.progressDialog.isShowing()) {
            tip.progressDialog.dismiss();
        }
    }

    // 进房间结果：0 成功则关闭提示，否则显示失败状态
    static void onConnectResult(ActivityWnpTip tip, int result) {
        // Stops the countdown before the outcome is shown; this throws if no task was started.
        tip.countDownTask.cancel();
        if (result == 0) {
            tip.finish();
        } else {
            // The failure state leaves only the confirm button, re-enabled and relabelled as exit.
            tip.messageText.setText(R.string.room_state_failed);
            tip.confirmButton.setEnabled(true);
            tip.confirmButton.setText(R.string.room_btn_exit);
            tip.cancelButton.setVisibility(View.GONE);
        }
    }

    /**
     * isRegister is passed unchanged to LoginCallback: in mode 1, the cancel button passes true
     * and the confirm button passes false. The dialog is created once and shown only if it is not
     * already visible, so repeated taps do not stack dialogs.
     */
    private void startLogin(boolean isRegister){
        if (progressDialog == null) {
            progressDialog = LoadingDialog.create(this);
        }
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        LoginManager.login(this,new LoginCallback(this,isRegister));
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wnp_btn_tip_cancel: {
                if (keyType == 0) {//重新登录----重新进房间----快速匹配开始游戏
                    if (isGuest) {
                        // The guest path drops the current token and closes this screen. It then
                        // ends any game in progress through the emulator calls and opens
                        // ActivityOptLogin with the game id and mode, clearing the activities
                        // above it.
                        LoginManager.currentUser.token = null;
                        finish();
                        // 结束正在进行的游戏
                        if (Emulator.isUesrPlaying()) {
                            Emulator.resume();
                            GameManager2.getInstance().setPlayScoreType(2);
                            Emulator.setValue(2, 1);
                            Emulator.setUesrPlaying(false);
                        }
                        Intent i = new Intent();
                        i.setClass(this, ActivityOptLogin.class);
                        i.putExtra("gameid", gameId);
                        i.putExtra("key_type", keyType);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                    } else {
                        // Without a room list nothing happens and the button stays enabled. With a
                        // list, the first room's group and index are used, so the list must hold
                        // at least one room.
                        RoomList roomList = GameManager2.getInstance().getRoomList();
                        if (roomList != null) {
                            int timeout = 15;
                            // The connecting message is formatted with the countdown figure 15,
                            // and cancel is disabled so the room entry cannot be requested twice.
                            messageText.setText(getString(R.string.room_state_connecting, timeout));
                            cancelButton.setEnabled(false);
                            // 快速开始游戏
                            String groupId = roomList.rooms.get(0).groupId;
                            int index =  roomList.rooms.get(0).roomIndex;
                            boolean ret = GameManager2.getInstance().enterRoom(groupId, index);
                            // When enterRoom returns false, the screen shows the same failure
                            // state as onConnectResult does for a non-zero result, and no
                            // countdown is started.
                            if (ret) {
                                countDownTask = new CountDownTask(this);
                                countDownTask.start();
                                int userId = LoginManager.currentUser.userId;
                                GameManager2.getInstance().startMatch();
                            } else {
                                messageText.setText(R.string.room_state_failed);
                                confirmButton.setEnabled(true);
                                confirmButton.setText(R.string.room_btn_exit);
                                cancelButton.setVisibility(View.GONE);
                            }
                        }
                    }
                } else if (1 == keyType) {
                    startLogin(true);
                } else if (2 == keyType) {//金币低于分配要求
                    finish();
                }
            }
            ;
            break;

            case R.id.wnp_btn_tip_end: {
                // In mode 1 the confirm button logs in with isRegister false. In mode 0 it runs
                // the same token-clearing relogin path as the guest cancel branch, without
                // checking isGuest. In modes 2 and 3 it does nothing here.
                if (1 == keyType) {
                    startLogin(false);
                } else {
                    if (keyType == 0) {//重新登录----重新进房间----快速匹配开始游戏
                        LoginManager.currentUser.token = null;
                        finish();
                        // 结束正在进行的游戏
                        if (Emulator.isUesrPlaying()) {
                            Emulator.resume();
                            GameManager2.getInstance().setPlayScoreType(2);
                            Emulator.setValue(2, 1);
                            Emulator.setUesrPlaying(false);
                        }
                        Intent i = new Intent();
                        i.setClass(this, ActivityOptLogin.class);
                        i.putExtra("gameid", gameId);
                        i.putExtra("key_type", keyType);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                    }
                }
            }
            ;
            break;

            default: {
            }
            ;
            break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing key_type extra means mode 0; when the gameid extra is absent, gameId falls
            // back to GameManager2's current game.
            keyType = intent.getIntExtra("key_type", 0);
            reportEnabled = intent.getBooleanExtra("key_report", false);
            gameId = intent.getStringExtra("gameid");
            if (gameId == null) {
                gameId = GameManager2.getInstance().getGameId();
            }
            if (2 == keyType) {//金币低于分配要求
                coins = intent.getIntExtra("key_ntf_coins", 0);
                // coinTimes defaults to 1 and coins to 0; both are formatted into the
                // not-enough-coins message later in onCreate.
                coinTimes = intent.getIntExtra("key_coins_times", 1);
            } else if (3 == keyType) {//等待网络恢复倒计数
                // Keeps the field's starting value of 2 when the extra is missing.
                networkState = intent.getIntExtra("key_network", networkState);
            } else if (keyType == 0) {
                isGuest = true;
                if (!isGuest) {
                    listener = new TipListener(this);
                    GameManager2.getInstance().addListener(listener);
                }
            }
        }

        // The layout is set after the extras are read, because the button texts below depend on
        // keyType and isGuest.
        this.setContentView(R.layout.wnp_activity_tip);
        // 等待界面
        this.loadingView = this.findViewById(R.id.wnp_loading_indicator);
        // 提示标题
        this.titleText = (TextView) this.findViewById(R.id.wnp_text_hint_title);
        // 底部按钮盒子
        this.footerView = this.findViewById(R.id.wnp_layout_bottom_bar);
        // 提示内容视图
        this.messageText = (TextView) this.findViewById(R.id.wnp_text_hint_text);
        // 提示内容视图
        this.contentView = this.findViewById(R.id.wnp_text_info_body);
        this.confirmButton = (Button) this.findViewById(R.id.wnp_btn_tip_end);
        this.cancelButton = (Button) this.findViewById(R.id.wnp_btn_tip_cancel);
        this.confirmButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);

        this.titleText.setText(R.string.title_info);
        if (keyType == 0) {//重新登录----重新进房间----快速匹配开始游戏

            if (!isGuest) {
                this.confirmButton.setText(R.string.room_btn_refresh);
                this.messageText.setText(R.string.room_state_unstart);
                this.cancelButton.setText(R.string.room_btn_relogin);
            } else {
                // The guest variant hides the confirm button, leaving relogin as the only choice.
                this.confirmButton.setVisibility(View.GONE);
                this.messageText.setText(R.string.room_state_unstart);
                this.cancelButton.setText(R.string.room_btn_relogin);
            }
        } else if (1 == keyType) {
            this.confirmButton.setText(R.string.room_btn_refresh);
            this.messageText.setText(R.string.room_state_login_out);
            this.cancelButton.setText(R.string.room_btn_discontinue);
        } else if (2 == keyType) {//金币低于分配要求
            this.confirmButton.setVisibility(View.GONE);
            this.messageText.setText(getString(R.string.room_state_coins_not_enough,coinTimes, coins));
            this.cancelButton.setText(R.string.room_btn_exit);
        } else if (3 == keyType) {//等待网络恢复倒计数
            // Mode 3 only makes the confirm button visible and keeps the layout's own message and
            // labels.
            this.confirmButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // The listener is removed under the same condition that registered it in onCreate.
        if (keyType == 0 && !isGuest) {
            GameManager2.getInstance().removeListener(listener);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the tip cannot be closed except through a
        // button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

}
