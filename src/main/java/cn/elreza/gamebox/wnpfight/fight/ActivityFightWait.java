/*
 * Runs the waiting screen of a two-seat fight desk. It shows the own player and any opponent in
 * two panels, tracks ready and confirmation state, and starts, leaves or switches the fight
 * through the GameManager2 singleton. onCreate registers an engine listener, prepares the engine,
 * reads the DeskInfo passed as the "deskJoin" extra and points the manager at that desk's server.
 * Results arrive through the package-private on... methods, and each acts only when its code is 0.
 * Which panel is the own one depends on desk.seat: seat 0 uses panel one and starts the fight,
 * seat 1 uses panel two and accepts it. Delayed messages 1, 2 and 3 on timeoutHandler and a
 * repeating Timer created in onResume drive the timed steps.
 */
package cn.elreza.gamebox.wnpfight.fight;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.elreza.lib.util.Utils;
import cn.elreza.gamebox.R;
import cn.elreza.gamebox.login.core.LoginManager;
import cn.elreza.gamebox.wnp.CoinResult;
import cn.elreza.gamebox.wnp.Desk;
import cn.elreza.gamebox.wnp.DeskInfo;
import cn.elreza.gamebox.wnp.DeskPlayers;
import cn.elreza.gamebox.wnp.EngineListener;
import cn.elreza.gamebox.wnp.LeaveDeskInfo;
import cn.elreza.gamebox.wnp.PlayerInfo;
import cn.elreza.gamebox.wnp.PlayerState;
import cn.elreza.gamebox.wnp.PlayerStateList;
import cn.elreza.gamebox.wnp.RoomInfo;
import cn.elreza.gamebox.wnp.UserInfo;
import cn.elreza.gamebox.wnpfight.WnpBaseActivity;
import cn.elreza.gamebox.wnpfight.util.FightInfoListener;
import cn.elreza.gamebox.wnpfight.util.GameManager2;
import cn.elreza.gamebox.wnpfight.util.DialogUtil;
import cn.elreza.gamebox.wnpfight.widget.LoadingDialog;
import cn.elreza.gamebox.wnpfight.widget.PlayerPanel;
import cn.elreza.ko.log.Logger;
import cn.elreza.lib.util.WeakHandler;
import cn.elreza.lib.util.MessageCallback;
import cn.elreza.lib.util.Util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 对战房间
 */
public class ActivityFightWait extends WnpBaseActivity implements View.OnClickListener {
    /**
     * Tag passed to every Logger debug call in this class.
     */
    protected static final String TAG3 = ActivityFightWait.class.getSimpleName();
    // 头像loader
    private ImageLoader imageLoader;
    // 是否第一次执行
    public static boolean isFirstRun = false;
    /**
     * Avatar options are chosen by seat, not by who the player is: the seat 0 panel (one) uses
     * these, and the seat 1 panel (two) uses opponentAvatarOptions. The two differ only in the
     * loading placeholder in bird mode.
     */
    private DisplayImageOptions selfAvatarOptions;
    private DisplayImageOptions opponentAvatarOptions;
    // 对手
    PlayerInfo opponent;
    /**
     * Created with a new Timer in every onResume. cancelTimer drops both in onPause and onDestroy,
     * so the refresh task runs only while the screen is resumed.
     */
    private TimerTask refreshTask;
    private Timer timer;
    private TextView titleView;
    private TextView subtitleView;
    private Button leaveButton;
    private Button switchRoomButton;
    /**
     * For seat 0 it asks the server to start the fight. For seat 1 it accepts, but only once
     * opponentConfirmed is set.
     */
    Button startButton;
    // 桌子信息
    DeskInfo desk = null;
    /**
     * May be null. The switch button is then disabled, and leaving still calls leaveRoom.
     */
    RoomInfo gameRoom = null;
    // 房间详情
    private Desk roomDetail = null;
    private final int STATE_IDLE = 0;
    // 准备
    private final int STATE_READY = 1;
    // 其他
    private final int STATE_BUSY = 2;

    /**
     * 0 while no wait dialog is showing, otherwise the type it was shown with. dismissWaitDialog
     * closes it only for a matching type.
     */
    int dialogType = 0;
    /**
     * Created lazily by the first showWaitDialog and reused afterwards.
     */
    private LoadingDialog waitDialog = null;

    private TextView ratioView = null;
    PlayerPanel panelOne = null;
    PlayerPanel panelTwo = null;
    private ImageView logoView = null;

    TextView scoreText = null;
    /**
     * The "result" extra from the last onNewIntent, default 0. A value of 1 triggers a coin
     * request, the score line and the opponent refresh in onResume.
     */
    private int result;

    /**
     * The "role" extra, default -1. For seat 1 after a result of 1, role 1 selects a different
     * start button background.
     */
    private int role;

    // 用户对象
    UserInfo selfInfo;
    // 游戏管理
    GameManager2 gameManager;
    // 对战临时标识
    String requestToken = null;
    /**
     * Set by the switch button so that onDestroy skips the releases onClick already made.
     * onDestroy resets it.
     */
    boolean roomSwitching = false;
    /**
     * 房间中的已准备标识
     */
    boolean selfReady = false;
    /**
     * Set when a fight was launched in bird mode with a bird client present. The next onResume
     * then registers playerListener again and clears the flag.
     */
    boolean fromBird = false;
    /**
     * Set when the opponent accepts in onFightReply, and cleared on leave, switch or loss of the
     * opponent. Volatile because it may be read from another thread.
     */
    volatile boolean opponentConfirmed = false;

    /**
     * Writes the logged-in user's coins into the own panel chosen by seat. When desk is null it
     * falls to panel two.
     */
    final void refreshScore() {
        if (desk != null && desk.seat == 0) {
            panelOne.coinText.setText(String.valueOf(LoginManager.currentUser.coins));
        } else {
            panelTwo.coinText.setText(String.valueOf(LoginManager.currentUser.coins));
        }
    }

    // 刷新双方金币显示
    void onCoinRefreshed(int code) {
        if (code == 0) {
            if (desk.seat == 0) {
                panelOne.coinText.setText(String.valueOf(selfInfo.balance));
                if (opponent != null) {
                    panelTwo.coinText.setText(String.valueOf(opponent.coins));
                }
            } else {
                panelTwo.coinText.setText(String.valueOf(selfInfo.balance));
                if (opponent != null) {
                    panelOne.coinText.setText(String.valueOf(opponent.coins));
                }
            }
        }
    }

    /**
     * Takes the first listed player as the opponent, then redraws the panel and registers
     * playerListener. Message 3 is removed before being posted again, so only one is ever pending,
     * 15000 ms from now.
     */
    void onDeskPlayersLoaded(int code, Object data) {
        if (code == 0 && data instanceof DeskPlayers) {
            DeskPlayers deskPlayers = (DeskPlayers) data;
            if (deskPlayers.players.size() > 0) {
                opponent = (PlayerInfo) deskPlayers.players.get(0);
                updateOpponent(opponent);
                requestToken = GameManager2.getInstance().addFightInfoListener(playerListener);
                timeoutHandler.removeMessages(3);
                timeoutHandler.sendEmptyMessageDelayed(3, 15000);
            }
        }
    }

    /**
     * Ignored during a room switch or while finishing. An acceptance clears message 3, marks the
     * opponent confirmed and posts message 1 for 5000 ms later. A refusal shows the dialog only if
     * an opponent exists and either message 3 is still pending or the call did not come from the
     * timer. For example, a timer-driven refusal after message 3 has already fired shows nothing.
     */
    void onFightReply(boolean accepted, boolean fromTimer) {
        if (!roomSwitching && !isFinishing()) {
            if (accepted) {
                timeoutHandler.removeMessages(3);
                opponentConfirmed = true;
                timeoutHandler.sendEmptyMessageDelayed(1, 5000);
            } else if ((timeoutHandler.hasMessages(3) || !fromTimer) && opponent != null) {
                timeoutHandler.removeMessages(3);
                DialogUtil.showDialog(this, 2131296274, 2131296608, 2131296264,
                        new FightTimeoutDialogListener(this), 0, null,
                        false, false);
            }
        }
    }

    /**
     * Closes only a type 1 wait dialog, the one the start button shows for seat 1. It then marks
     * panel two ready and disables start so the accept cannot be sent twice.
     */
    void onReadySent(int code) {
        if (code == 0) {
            dismissWaitDialog(1);
            panelTwo.readyView.setVisibility(View.VISIBLE);
            startButton.setEnabled(false);
        }
    }

    /**
     * Refreshes only the own balance; the CoinResult content itself is not read.
     */
    void onCoinInfoReceived(int code, Object data) {
        if (code == 0 && data instanceof CoinResult) {
            if (desk.seat == 0) {
                panelOne.coinText.setText(String.valueOf(selfInfo.balance));
            } else {
                panelTwo.coinText.setText(String.valueOf(selfInfo.balance));
            }
        }
    }

    /**
     * Clears the ready flag and the pending message 3 before launching the fight on the current
     * desk with the game key "wnp".
     */
    void onFightStarted(int code) {
        if (code == 0) {
            selfReady = false;
            timeoutHandler.removeMessages(3);
            GameManager2 manager = GameManager2.getInstance();
            DeskInfo currentDesk = desk;
            int userId = selfInfo.userId;
            String userName = selfInfo.userName;
            String opponentName = opponent.name;
            manager.launchFight(this, currentDesk, "wnp");
            if (GameManager2.getInstance().getBirdClient() != null && GameManager2.getInstance().isBirdMode()) {
                fromBird = true;
            }
        }
    }

    /**
     * Acts only for the desk this screen shows. The seat 0 player stays and is reset to an empty
     * seat, with the match reset and a score of "0 : 0". A seat 1 player is shown a dialog
     * instead.
     */
    void onDeskLeft(int code, Object data) {
        if (code == 0 && data instanceof LeaveDeskInfo && ((LeaveDeskInfo) data).deskId == desk.deskId) {
            timeoutHandler.removeMessages(3);
            if (desk.seat == 0) {
                selfReady = false;
                opponentConfirmed = false;
                opponent = null;
                GameManager2.getInstance().resetMatch(1, 1);
                updateOpponent(opponent);
                scoreText.setText("0 : 0");
            } else {
                DialogUtil.showDialog(this, 2131296274, 2131296701, 2131296264,
                        new OpponentLeftDialogListener(this), 0, null,
                        false, false);
            }
        }
    }

    // 根据对手的状态更新准备标识
    void onPlayerStatesReceived(int code, Object data) {
        if (code == 0 && data instanceof PlayerStateList) {
            PlayerStateList stateList = (PlayerStateList) data;
            if (!stateList.states.isEmpty() && opponent != null) {
                for (int index = 0; index < stateList.states.size(); index++) {
                    PlayerState state = (PlayerState) stateList.states.get(index);
                    if (state.userId == opponent.userId) {
                        if (state.state == 2) {
                            if (desk.seat == 0) {
                                panelTwo.readyView.setVisibility(View.VISIBLE);
                                selfReady = true;
                            } else {
                                panelOne.readyView.setVisibility(View.VISIBLE);
                            }
                            startButton.setEnabled(true);
                            timeoutHandler.sendEmptyMessageDelayed(2, 5000);
                            return;
                        }
                        if (desk.seat == 0) {
                            panelTwo.readyView.setVisibility(View.INVISIBLE);
                            selfReady = false;
                        } else {
                            panelOne.readyView.setVisibility(View.INVISIBLE);
                        }
                        timeoutHandler.removeMessages(2);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Always closes the type 2 wait dialog shown by a room switch. On success it finishes this
     * screen and opens a fresh one with the joined desk as "deskJoin". Because roomSwitching is
     * still set, this instance's onDestroy skips the releases onClick already made. On failure it
     * shows a toast and finishes.
     */
    void onDeskJoined(int code, Object data) {
        dismissWaitDialog(2);
        if (code == 0) {
            if (data instanceof DeskInfo) {
                DeskInfo joinedDesk = (DeskInfo) data;
                finish();
                Intent intent = new Intent(this, ActivityFightWait.class);
                intent.putExtra("deskJoin", joinedDesk);
                startActivity(intent);
            }
        } else {
            Utils.showToast(getApplicationContext(), getString(2131296705), Toast.LENGTH_SHORT);
            finish();
        }
    }

    /**
     * The data is the user id whose coins changed. Only a change for the current opponent is
     * shown, using the coins already held in the opponent object.
     */
    void onPlayerCoinChanged(int code, Object data) {
        if (code == 0 && data instanceof Integer) {
            int userId = (Integer) data;
            if (opponent != null && opponent.userId == userId) {
                if (desk.seat == 0) {
                    panelTwo.coinText.setText(String.valueOf(opponent.coins));
                } else {
                    panelOne.coinText.setText(String.valueOf(opponent.coins));
                }
            }
        }
    }

    /**
     * Registers the engine listener, initialises the engine and prepares the fight, all before the
     * layout is set. desk must be non-null here, because the room and desk lookups read its
     * fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameManager2.getInstance().addEngineListener(this.fightCallback);
        GameManager2.getInstance().initEngine();
        GameManager2.getInstance().prepareFight();
        setContentView(2130903187);
        gameManager = GameManager2.getInstance();
        selfInfo = gameManager.getUserInfo();
        desk = (DeskInfo) getIntent().getSerializableExtra("deskJoin");
        gameRoom = GameManager2.getInstance().getRoom(desk.fieldId);
        roomDetail = GameManager2.getInstance().getDesk(desk.deskId);
        if (desk != null) {
            // The desk's int IP is turned into text by Util.intToIp and set together with port and
            // server id.
            gameManager.setServer(Util.intToIp(desk.ip), desk.port, desk.serverId);
        }
        imageLoader = ImageLoader.getInstance();
        // The placeholder avatar depends on bird mode. Both option sets use RGB_565, exact
        // stretching and memory plus disk caching.
        int defaultAvatarResid = GameManager2.getInstance().isBirdMode() ? 2130838242 : 2130838241;
        SimpleBitmapDisplayer displayer = new SimpleBitmapDisplayer();
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().showImageOnLoading(defaultAvatarResid).resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).cacheInMemory(true).cacheOnDisk(true);
        builder.displayer(displayer);
        this.selfAvatarOptions = builder.build();
        // 对手
        defaultAvatarResid = GameManager2.getInstance().isBirdMode() ? 2130838243 : 2130838241;
        builder = new DisplayImageOptions.Builder().showImageOnLoading(defaultAvatarResid).resetViewBeforeLoading(true).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).cacheInMemory(true).cacheOnDisk(true);
        builder.displayer(displayer);
        this.opponentAvatarOptions = builder.build();
        titleView = (TextView) findViewById(R.id.tv_room_name);
        switchRoomButton = (Button) findViewById(R.id.btn_switch);
        subtitleView = (TextView) findViewById(R.id.tv_room_speed);
        leaveButton = (Button) findViewById(R.id.btn_leave);
        startButton = (Button) findViewById(R.id.btn_start_fight);
        ratioView = (TextView) findViewById(R.id.tv_ratio);
        logoView = (ImageView) findViewById(R.id.iv_logo);
        scoreText = (TextView) findViewById(R.id.tv_score);

        // Each PlayerPanel gathers the views inside the given player layout.
        panelOne = new PlayerPanel(this, R.id.layout_player_one);
        panelTwo = new PlayerPanel(this, R.id.layout_player_two);

        leaveButton.setOnClickListener(this);
        startButton.setOnClickListener(this);
        switchRoomButton.setOnClickListener(this);

        // Switching needs a known room whose status is not 2; a status of 2 also makes leaving
        // skip leaveRoom.
        if (gameRoom == null || gameRoom.status == 2) {
            switchRoomButton.setBackgroundResource(2130837685);
            switchRoomButton.setEnabled(false);
        }

        // May finish the screen when the balance is below the desk cost, but setup continues
        // either way.
        updateUserInfo();
        // The initial opponent comes from the manager's cached desk players, with the same
        // listener and 15000 ms message 3 steps as onDeskPlayersLoaded.
        List<PlayerInfo> opponentList = gameManager.getDeskPlayers(desk.deskId);
        if (opponentList.size() > 0) {
            this.opponent = opponentList.get(0);
            requestToken = GameManager2.getInstance().addFightInfoListener(playerListener);
            timeoutHandler.removeMessages(3);
            timeoutHandler.sendEmptyMessageDelayed(3, 15000);
        }
        // With no opponent this draws the empty seat.
        updateOpponent(opponent);
        Animation shakeAnimation = AnimationUtils.loadAnimation(this, 2130968608);
        shakeAnimation.setAnimationListener(new EnterAnimationListener(this));
        logoView.startAnimation(shakeAnimation);
    }

    /**
     * During a room switch the seat, listener, connection and engine were already released in
     * onClick, so they are released here only otherwise; roomSwitching is then reset.
     * A screen made anew (the device turned) keeps the seat, which the new one shows.
     */
    @Override
    protected void onDestroy() {
        if (!roomSwitching) {
            if (!isChangingConfigurations()) {
                GameManager2.getInstance().leaveSeat(-1, true);
            }
            timeoutHandler.removeMessages(3);
            GameManager2.getInstance().removeFightInfoListener(requestToken);
            gameManager.disconnect();
            GameManager2.getInstance().releaseEngine();
        }
        selfReady = false;
        roomSwitching = false;
        // The engine listener, the timeouts and the timer are always released, switch or not, so
        // the destroyed screen receives no further callbacks.
        GameManager2.getInstance().removeEngineListener(this.fightCallback);
        timeoutHandler.removeCallbacksAndMessages(null);
        cancelTimer();
        super.onDestroy();
    }

    /**
     * setIntent makes later getIntent calls see this intent. result and role are read again in
     * onResume and updateUserInfo.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        result = intent.getIntExtra("result", 0);
        role = intent.getIntExtra("role", -1);
        if (result == 1) {
            GameManager2.getInstance().requestGameCoins();
        }
    }

    /**
     * Registered with the manager through requestToken and removed on leave, switch or destroy.
     */
    FightInfoListener playerListener = new DataListener(this);

    /**
     * The timer is cancelled here and recreated in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        cancelTimer();
    }

    /**
     * With null, the empty seat is chosen by the own seat: seat 0 clears panel two and disables
     * start, seat 1 clears panel one, and any other seat clears panel two. With a player, the
     * panel is chosen by that player's seat. A seat outside 0 and 1 leaves iconUrl null and fills
     * panel one.
     */
    private void updateOpponent(PlayerInfo use) {
        if (desk != null) {
            if (use == null) {
                PlayerPanel p2 = panelTwo;
                if (desk.seat == 0) {
                    p2 = panelTwo;
                    startButton.setEnabled(false);
                } else if (desk.seat == 1) {
                    p2 = panelOne;
                }

                p2.emptyLayout.setVisibility(View.VISIBLE);// 空人
                p2.playerLayout.setVisibility(View.GONE);
                p2.background.setBackgroundResource(2130837623);
                p2.nameText.setText("");
                p2.avatarView.setImageResource(2130838244);
                p2.delayText.setText("0s");
                p2.vipIcon.setImageResource(2130838155);
                p2.coinText.setText(String.valueOf(0));
                p2.levelText.setText(DialogUtil.getLevelName(0));
                p2.scoreText.setText(String.valueOf(0));
                p2.winText.setText(String.valueOf(0));
                p2.loseText.setText(String.valueOf(0));
                p2.ratioText.setText(String.valueOf(0));
                p2.readyView.setVisibility(View.INVISIBLE);
            } else {
                PlayerPanel p2 = panelOne;
                DisplayImageOptions options = selfAvatarOptions;
                int content = 2131296621;
                String iconUrl = null;
                if (use.seat == 0) {
                    // Avatar URL is the own user's avatarUrl base plus the player's avatarId plus
                    // a seat suffix. For example, avatarId 7 at seat 0 gives base + "7_3.png".
                    iconUrl = new StringBuffer().append(this.selfInfo.avatarUrl).append(use.avatarId).append("_3.png").toString();
                    p2 = panelOne;
                    options = selfAvatarOptions;
                    content = 2131296621;
                    p2.readyView.setVisibility(View.VISIBLE);
                    p2.levelText.setVisibility(View.VISIBLE);
                } else if (use.seat == 1) {
                    iconUrl = new StringBuffer().append(this.selfInfo.avatarUrl).append(use.avatarId).append("_4.png").toString();
                    p2 = panelTwo;
                    options = opponentAvatarOptions;
                    content = 2131296620;
                    if (selfReady) {
                        p2.readyView.setVisibility(View.VISIBLE);
                    } else {
                        p2.readyView.setVisibility(View.INVISIBLE);
                    }
                    p2.levelText.setVisibility(View.VISIBLE);
                }
                Logger.getLogger(this.getClass()).debug(TAG3, "initP2().iconUrl = " + iconUrl);

                p2.emptyLayout.setVisibility(View.GONE);
                p2.playerLayout.setVisibility(View.VISIBLE);

                p2.nameText.setText(getString(content, use.name));
                p2.background.setBackgroundResource(2130837623);
                // Image errors are logged and swallowed, so the remaining fields are still filled.
                try {
                    imageLoader.displayImage(iconUrl, p2.avatarView, options);
                } catch (Exception e) {
                    Logger.getLogger(this.getClass()).debug(TAG3, "initP2().mImgLoader.displayImage.error : " + e.toString());
                }
                p2.delayText.setText(use.delay + "s");
                p2.coinText.setText(String.valueOf(use.coins));
                p2.levelText.setText(DialogUtil.getLevelName(use.score));
                p2.scoreText.setText(String.valueOf(use.score));
                p2.winText.setText(String.valueOf(use.wins));
                p2.loseText.setText(String.valueOf(use.losses));
                p2.ratioText.setText(String.valueOf(use.wins));
                // Win ratio truncated to a whole percent, e.g. 3 wins and 1 loss give 0.75, shown
                // as "75%".
                double ratio = ((double) use.wins) / (use.wins + use.losses);
                p2.ratioText.setText(String.valueOf((int) (ratio * 100)) + "%");
            }
        }
    }

    /**
     * 更新个人信息panel
     */
    private void updateUserInfo() {
        int content = 2131296621;
        if (desk != null) {
            if (selfInfo.balance < desk.cost) {
                Utils.showToast(this, getString(2131296694), Toast.LENGTH_SHORT);
                finish();
            }
            // a new process that made this screen anew knows no room (as the switch button allows)
            String room = gameRoom == null ? "" : gameRoom.name + " - ";
            if (this.roomDetail != null) {
                titleView.setText(room + roomDetail.name);
            } else {
                titleView.setText(room + getString(2131296596, desk.deskId));
            }
            subtitleView.setText(getString(2131296595, desk.cost));
            if (this.gameRoom != null) {
                ratioView.setText(getString(2131296605, (this.gameRoom.rate * desk.cost) / 100));
            }
        }
        if (selfInfo == null || desk == null) {
            return;
        }
        PlayerPanel p1 = panelOne;
        DisplayImageOptions options = selfAvatarOptions;
        String iconUrl = null;
        // Seat 0 enables start only with an opponent who reads ready. After a result of 1 the
        // score shows own wins first.
        if (desk.seat == 0) {

            iconUrl = new StringBuffer().append(selfInfo.avatarUrl).append(selfInfo.avatarId).append("_3.png").toString();
            p1 = panelOne;
            options = selfAvatarOptions;
            content = 2131296621;

            if (opponent != null && selfReady) {
                startButton.setEnabled(true);
            } else {
                startButton.setEnabled(false);
            }

            startButton.setBackgroundResource(2130837836);

            if (result == 1 && opponent != null) {
                scoreText.setText(selfInfo.sessionWins + " : " + opponent.sessionWins);
            }

            p1.levelText.setVisibility(View.VISIBLE);
        } else if (desk.seat == 1) {
            iconUrl = new StringBuffer().append(selfInfo.avatarUrl).append(selfInfo.avatarId).append("_4.png").toString();
            p1 = panelTwo;
            options = opponentAvatarOptions;
            content = 2131296620;

            p1.readyView.setVisibility(View.INVISIBLE);
            if (result == 1) {
                startButton.setEnabled(true);
                if (role == 1) {
                    startButton.setBackgroundResource(2130837798);
                } else {
                    startButton.setBackgroundResource(2130837801);
                }
                scoreText.setText(opponent.sessionWins + ":" + selfInfo.sessionWins);
            } else {
                startButton.setBackgroundResource(2130837801);
            }

            p1.levelText.setVisibility(View.VISIBLE);
        }
        Logger.getLogger(this.getClass()).debug(TAG3, "updateUserInfo().iconUrl = " + iconUrl);

        p1.emptyLayout.setVisibility(View.GONE);
        p1.playerLayout.setVisibility(View.VISIBLE);

        p1.nameText.setText(getString(content, selfInfo.userName));
        p1.background.setBackgroundResource(2130837622);
        try {
            imageLoader.displayImage(iconUrl, p1.avatarView, options);
        } catch (Exception e) {
            Logger.getLogger(this.getClass()).debug(TAG3, "updateUserInfo().mImgLoader.displayImage.error : " + e.toString());
        }

        p1.coinText.setText(String.valueOf(selfInfo.balance));
        p1.levelText.setText(DialogUtil.getLevelName(selfInfo.score));
        p1.scoreText.setText(String.valueOf(selfInfo.score));
        p1.winText.setText(String.valueOf(selfInfo.wins));
        p1.loseText.setText(String.valueOf(selfInfo.losses));
        // 计算胜率
        double ratio = ((double) selfInfo.wins) / (selfInfo.wins + selfInfo.losses);
        p1.ratioText.setText(String.valueOf((int) (ratio * 100)) + "%");
    }

    // 显示等待框，类型2不可取消
    private void showWaitDialog(int type) {
        if (waitDialog == null) {
            waitDialog = LoadingDialog.create(this);
            waitDialog.setOnCancelListener(new WaitDialogCancelListener(this));
        }
        if (!waitDialog.isShowing() && dialogType == 0) {
            if (type == 2) {
                waitDialog.setCancelable(false);
                waitDialog.setCanceledOnTouchOutside(false);
            } else {
                waitDialog.setCancelable(true);
                waitDialog.setCanceledOnTouchOutside(true);
            }
            waitDialog.show();
            dialogType = type;
        }
    }

    /**
     * Requiring a matching type keeps, for example, onReadySent (type 1) from closing the switch
     * dialog (type 2).
     */
    final void dismissWaitDialog(int type) {
        if (waitDialog != null && waitDialog.isShowing() && type == dialogType) {
            waitDialog.dismiss();
            dialogType = 0;
        }
    }

    // 取消timer定时任务
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if (refreshTask != null) {
            refreshTask = null;
        }
    }

    /**
     * Leaves the seat, and the room unless its status is 2, before the default back handling
     * finishes the screen.
     */
    @Override
    public void onBackPressed() {
        // 退坐
        GameManager2.getInstance().leaveSeat(desk.deskId, true);
        // 离开房间
        if (gameRoom == null || gameRoom.status != 2) {
            GameManager2.getInstance().leaveRoom(desk.fieldId);
        }
        super.onBackPressed();
    }

    /**
     * After a fight, identified by a result of 1, the opponent is refreshed once. If the opponent
     * is gone, seat 0 resets to an empty seat and seat 1 gets a dialog. Otherwise coins are
     * requested and both panels are redrawn. The refresh task first runs after 1000 ms and then
     * every 2000 ms.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshScore();
        Logger.getLogger(getClass()).debug(TAG3, "onResume() mIsFirstRun(" + isFirstRun + ") mFromBird(" + fromBird + ")");
        if (fromBird) {
            fromBird = false;
            this.requestToken = GameManager2.getInstance().addFightInfoListener(this.playerListener);
        }
        if (result == 1 && !isFirstRun) {
            isFirstRun = true;
            if (desk != null) {
                opponent = GameManager2.getInstance().refreshOpponent(desk.deskId, opponent);
                if (opponent == null) {
                    timeoutHandler.removeMessages(3);
                    if (desk.seat == 0) {
                        opponentConfirmed = false;
                        opponent = null;
                        GameManager2.getInstance().resetMatch(1, 1);
                        updateOpponent(opponent);
                        scoreText.setText("0:0");
                    } else {
                        DialogUtil.showDialog(this, 2131296274, 2131296701,
                                2131296264,
                                new StartFightDialogListener(this), 0, null,
                                false, false);
                    }
                } else {
                    GameManager2.getInstance().requestPlayerCoins(opponent.userId);
                    updateUserInfo();
                    updateOpponent(opponent);
                }
            }
        }
        timer = new Timer();
        this.refreshTask = new RefreshTimerTask(this);
        timer.schedule(refreshTask, 1000, 2000);
    }

    @Override
    public void onClick(View view) {
        // Leave exits the seat and the room and unregisters playerListener. The switch case sets
        // roomSwitching first, so the later onDestroy skips releases already done here. It can use
        // gameRoom.id because the button is disabled when gameRoom is null. It then shows a type 2
        // dialog that onDeskJoined closes.
        switch (view.getId()) {
            case R.id.btn_leave:
                GameManager2.getInstance().leaveSeat(desk.deskId, true);
                if (gameRoom == null || gameRoom.status != 2) {
                    GameManager2.getInstance().leaveRoom(desk.fieldId);
                }
                GameManager2.getInstance().removeFightInfoListener(requestToken);
                MobclickAgent.onEvent(this, "click", "离开");
                finish();
                break;
            case R.id.btn_switch:
                roomSwitching = true;
                GameManager2.getInstance().leaveSeat(desk.deskId, true);
                GameManager2.getInstance().switchRoom(gameRoom.id);
                MobclickAgent.onEvent(this, "click", "换房");
                // 自己几人置为未准备
                opponentConfirmed = false;
                selfReady = false;
                opponent = null;
                updateOpponent(opponent);
                timeoutHandler.removeMessages(3);
                GameManager2.getInstance().removeFightInfoListener(requestToken);
                // 断开准备中的连接
                gameManager.disconnect();
                // 释放引擎实例
                GameManager2.getInstance().releaseEngine();
                showWaitDialog(2);
                break;
            // Seat 0 drops a pending message 2 and requests the start. Seat 1, once confirmed,
            // drops message 1 and shows a cancellable type 1 dialog that onReadySent closes.
            case R.id.btn_start_fight:
                if (desk.seat == 0) {// 房主自己
                    timeoutHandler.removeMessages(2);
                    GameManager2.getInstance().requestStartFight();
                } else if (opponentConfirmed) {// 挑战者
                    timeoutHandler.removeMessages(1);
                    showWaitDialog(1);
                    GameManager2.getInstance().acceptFight();
                }
                MobclickAgent.onEvent(this, "click", "开始对战");
                break;
            default:
                break;
        }
    }

    /**
     * Added to the engine in onCreate and removed in onDestroy.
     */
    private EngineListener fightCallback = new FightEventCallback(this);

    private MessageCallback messageCallback = new HandlerCallback(this);

    /**
     * Fields initialise in textual order, so messageCallback must stay declared above this line or
     * the handler would get null. Messages 1, 2 and 3 are posted and removed here and handled by
     * the callback.
     */
    WeakHandler timeoutHandler = new WeakHandler(messageCallback);

}
