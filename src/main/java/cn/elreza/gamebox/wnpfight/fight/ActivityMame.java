/*
 * Runs a networked emulator match screen on top of MAME4all. initWnpMember registers an engine
 * listener with GameManager2, reads the joined desk from the intent, prepares and starts the
 * match, and arms a 30-second timeout message. onCreate finds the views, plays the intro
 * animations and toasts the room reward. The static handle methods take the activity plus an
 * engine result and move it through waiting, playing and ending, steered by three pieces of shared
 * state: the loading panel's visibility (visible means play has not begun), startTime (zero means
 * not started or already reported) and exitPending, which once set blocks the wait dialog and the
 * result screen. Leaving goes through finish, which reports and resets the match, or through
 * finishToResult, which skips that and opens the result screen; onDestroy releases the match and
 * the listener.
 */
package cn.elreza.gamebox.wnpfight.fight;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.elreza.lib.util.Utils;
import cn.elreza.gamebox.wnp.DeskInfo;
import cn.elreza.gamebox.wnp.EngineListener;
import cn.elreza.gamebox.wnp.MatchLeaveInfo;
import cn.elreza.gamebox.wnp.MatchOverInfo;
import cn.elreza.gamebox.wnp.MatchStateInfo;
import cn.elreza.gamebox.wnp.RoomInfo;
import cn.elreza.gamebox.wnpfight.util.GameManager2;
import cn.elreza.lib.util.WeakHandler;
import cn.elreza.lib.util.MessageCallback;
import cn.elreza.ko.util.ScreenUtil;
import cn.elreza.lib.util.DeviceUtil;

import com.zenvidex.mame4all.Emulator;
import com.zenvidex.mame4all.MAME4all;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class ActivityMame extends MAME4all {

    View contentView;
    private View waitingPanel;
    View loadingPanel;

    ImageView leftImage, rightImage;
    ImageView hintImage;

    protected DeskInfo desk = null;
    /**
     * Set only on match event 1 and only while still zero, so a repeated start keeps the first
     * time; reportDuration sets it back to zero, and handleMatchOver acts only while it is zero.
     */
    protected long startTime = 0;

    private EngineListener wnpListener = new ConnectionListener(this);

    private final int stateIdle = 0;
    private final int stateWaiting = 1;
    private final int stateFinished = 2;
    private final int stateExited = 3;
    /**
     * Set true when the exit dialog is first built, and cleared by the back key and by onDestroy;
     * while true, no wait dialog is shown, and neither match event 2 nor a match-over opens the
     * result screen.
     */
    boolean exitPending = false;


    /**
     * Posted with a delay of 30 × 1000 = 30,000 ms in initWnpMember, and removed on match start,
     * on match over and in onDestroy.
     */
    private final int timeoutMessageId = 1000;
    private final long timeoutMillis = 30 * 1000;
    TextView statusText;
    WeakHandler timeoutHandler;
    private MessageCallback connectionCallback = null;


    Dialog exitDialog = null;
    private Button exitButton = null;
    private TextView dialogMessage;
    private int currentState = 0;

    Dialog waitDialog;
    TextView waitMessage;

    /**
     * Forwards a peer state number to GameManager2: values 0 through 4 are sent unchanged, 9 is
     * sent as 3, and any other value sends nothing. For example, 9 fails the checks for 0 to 4 and
     * the second check for 2, then matches its own branch and sends 3.
     */
    static void reportState(int newState) {
        if (newState == 0) {
            GameManager2.getInstance().sendState(newState);
        } else if (newState == 1) {
            GameManager2.getInstance().sendState(newState);
        } else if (newState == 2) {
            GameManager2.getInstance().sendState(newState);
        } else if (newState == 3) {
            GameManager2.getInstance().sendState(newState);
        } else if (newState == 4) {
            GameManager2.getInstance().sendState(newState);
        } else if (newState == 2) {
            GameManager2.getInstance().sendState(2);
        } else if (newState == 9) {
            GameManager2.getInstance().sendState(3);
        }

    }

    /**
     * Clearing first makes a new animation start from its first frame. Fill-after keeps the view
     * at the last frame once the animation stops.
     */
    final void playAnimation(ImageView target, int animId) {
        target.clearAnimation();

        Animation anim = AnimationUtils.loadAnimation(this, animId);
        anim.setFillAfter(true);
        anim.setAnimationListener(new AnimationStartListener(this));

        target.startAnimation(anim);
    }

    /**
     * Unlike playAnimation, this leaves fill-after unset, so the view drops back to its laid-out
     * state when the animation ends; hideOnEnd is handed to the end listener.
     */
    final void playAnimationWithEnd(ImageView target, int animId, boolean hideOnEnd) {
        target.clearAnimation();

        Animation anim = AnimationUtils.loadAnimation(this, animId);
        anim.setAnimationListener(new AnimationEndListener(this, hideOnEnd));
        target.startAnimation(anim);
    }

    // Type 0 with value 1 ends the match; type 3 shows the waiting dialog for a non-zero value and hides it for zero.
    static void handleMatchState(ActivityMame activity, int type, int value) {
        if (type == 0) {
            if (value == 1) {
                activity.reportDuration();
                // A visible loading panel means play never began, so state 4 is sent instead of 0.
                if (activity.loadingPanel.getVisibility() == View.VISIBLE) {
                    GameManager2.getInstance().sendState(4);
                } else {
                    GameManager2.getInstance().sendState(0);
                }
            }
        } else if (type == 3) {
            // The wait dialog is offered only after play has begun, when the loading panel is
            // gone.
            if (value != 0 && activity.loadingPanel.getVisibility() == View.GONE) {
                // Built on first need and then reused. It uses the same layout as the exit dialog.
                if (activity.waitDialog == null) {
                    View dialogView = activity.mInflater.inflate(R.layout.wnp_exit_dialog_layout, null);
                    Button dialogButton = (Button) dialogView.findViewById(R.id.wnp_exit_button);
                    activity.waitMessage = (TextView) dialogView.findViewById(R.id.wnp_exit_message);

                    int screenWidth = ScreenUtil.getScreenWidth(activity);
                    // The dialog is 70 percent of the screen width, e.g. 1080 × 70 / 100 = 756
                    // pixels; multiplying first means integer division drops only the final
                    // remainder.
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(screenWidth * 70 / 100, ViewGroup.LayoutParams.WRAP_CONTENT);

                    activity.waitDialog = new Dialog(activity, R.style.wnp_dialog_style);
                    activity.waitDialog.setContentView(dialogView, params);
                    activity.waitDialog.setCanceledOnTouchOutside(false);
                    activity.waitDialog.setCancelable(false);

                    // With cancel and outside-touch off and the button hidden, the user cannot
                    // close this dialog; it goes away through dismissWaitDialog, which is called
                    // on value 0, from showExitDialog and from finishToResult.
                    dialogButton.setVisibility(View.INVISIBLE);
                }
                if (activity.waitDialog != null && !activity.isFinishing() && !activity.exitPending) {
                    // The text is refreshed on every non-zero value, with value as the format
                    // argument, even while the dialog is already showing.
                    activity.waitMessage.setText(activity.getString(2131296704, value));
                    if (!activity.waitDialog.isShowing()) {
                        activity.waitDialog.show();
                    }
                }
            } else if (value == 0) {
                activity.dismissWaitDialog();
            }
        }
    }

    /**
     * Event 0 sets the status text, 1 marks the real start of play, 2 ends with the result screen,
     * and 3 carries per-seat peer states.
     */
    static void handleMatchEvent(ActivityMame activity, int event, Object data) {
        if (event == 0) {
            activity.statusText.setText(activity.getString(2131296716));
        } else if (event == 1) {
            // Starting play cancels the 30-second timeout and stops the manager's waiting.
            activity.timeoutHandler.removeMessages(activity.timeoutMessageId);
            GameManager2.getInstance().stopWaiting();
            if (activity.startTime == 0) {
                activity.startTime = System.currentTimeMillis();
            }
            // Hiding the loading panel makes wnpGameRealStart return true and switches the state
            // sent on leaving from 4 to 0 or 2.
            activity.loadingPanel.setVisibility(View.GONE);
            activity.statusText.setVisibility(View.GONE);
            activity.playAnimation(activity.leftImage, 2130968605);
            activity.playAnimation(activity.rightImage, 2130968607);
        } else if (event == 2) {
            if (!activity.exitPending) {
                activity.reportDuration();
                activity.finishToResult();
            }
        } else if (event == 3 && data instanceof MatchStateInfo) {
            MatchStateInfo info = (MatchStateInfo) data;
            if (activity.desk != null) {
                // Seat 0 forwards the first state and any other seat the second; with no desk,
                // nothing is sent.
                if (activity.desk.seat == 0) {
                    reportState(info.firstState);
                } else {
                    reportState(info.secondState);
                }
            }
        }
    }

    static void playHideAnimation(ActivityMame activity, ImageView target) {
        activity.playAnimationWithEnd(target, 2130968596, false);
    }

    /**
     * The timeout is cancelled on any match-over result. The result screen opens only for this
     * desk's match, with no exit pending, and while startTime is zero, meaning play has not begun
     * or its duration was already reported.
     */
    static void handleMatchOver(ActivityMame activity, int result, Object data) {
        activity.timeoutHandler.removeMessages(activity.timeoutMessageId);
        if (result == 0 && data instanceof MatchOverInfo
                && ((MatchOverInfo) data).matchId == activity.desk.matchId
                && !activity.exitPending && activity.startTime == 0) {
            activity.finishToResult();
        }
    }

    /**
     * Acts only on a successful leave for this desk's match. It reports the duration, sends 4 if
     * play never began and 0 otherwise, then shows the exit dialog, which sets exitPending when
     * first built.
     */
    static void handleMatchLeave(ActivityMame activity, int result, Object data) {
        if (result == 0 && data instanceof MatchLeaveInfo
                && ((MatchLeaveInfo) data).matchId == activity.desk.matchId) {
            activity.reportDuration();
            if (activity.loadingPanel.getVisibility() == View.VISIBLE) {
                GameManager2.getInstance().sendState(4);
                activity.showExitDialog();
            } else {
                GameManager2.getInstance().sendState(0);
                activity.showExitDialog();
            }
        }
    }

    static void dismissExitDialog(ActivityMame activity) {
        if (activity.exitDialog != null && activity.exitDialog.isShowing()) {
            activity.exitDialog.dismiss();
        }
    }

    /**
     * The status text starts hidden and the waiting panel shown, and both side images slide in
     * with hideOnEnd set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        contentView = findViewById(R.id.wnp_content_panel);

        leftImage = (ImageView) findViewById(R.id.wnp_match_left);
        rightImage = (ImageView) findViewById(R.id.wnp_match_right);
        hintImage = (ImageView) findViewById(R.id.wnp_hint);
        waitingPanel = findViewById(R.id.wnp_waiting_info);
        loadingPanel = findViewById(R.id.wnp_loading_info);
        statusText = (TextView) findViewById(R.id.wnp_match_states);


        statusText.setVisibility(View.GONE);
        waitingPanel.setVisibility(View.VISIBLE);

        playAnimationWithEnd(leftImage, R.anim.wnp_match_move_in_left, true);
        playAnimationWithEnd(rightImage, R.anim.wnp_match_move_in_right, true);

        // The shown reward is the room's reward scaled by rewardRate as a percent. For example 200
        // × 50 / 100 gives 100. The multiply comes first, so integer division only truncates the
        // final result.
        // a new process that made this screen anew knows no room (as finish() allows)
        RoomInfo room = desk == null ? null : GameManager2.getInstance().getRoom(desk.fieldId);
        if (room != null) {
            String reward = getString(R.string.wnp_match_started_tip, (room.reward * desk.rewardRate / 100));
            Utils.showToast(this, reward, Toast.LENGTH_LONG);
        }
    }

    /**
     * The listener is added before the match is prepared and started, and the timeout is armed
     * last; if no match event 1 cancels it within 30 seconds, the TimeoutCallback receives the
     * message.
     */
    @Override
    protected void initWnpMember() {
        GameManager2.getInstance().init(GameManager2.create(false));
        GameManager2.getInstance().addListener(wnpListener);

        // The serialized DeskInfo arrives under "deskJoin", the same key finishToResult uses to
        // pass it to the result screen.
        desk = (DeskInfo) getIntent().getSerializableExtra("deskJoin");

        GameManager2.getInstance().prepareMatch();
        GameManager2.getInstance().startMatch();


        connectionCallback = new TimeoutCallback(this);
        this.timeoutHandler = new WeakHandler(connectionCallback);

        this.timeoutHandler.sendEmptyMessageDelayed(timeoutMessageId, timeoutMillis);
    }

    /**
     * True once match event 1 has hidden the loading panel.
     */
    @Override
    public boolean wnpGameRealStart() {
        if (loadingPanel.getVisibility() == View.GONE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Logs the played seconds as a "WnpDuration" analytics event, but only when play has begun and
     * pkgname is set. It then always zeroes startTime, so a second call logs nothing. The long
     * difference is cast to int before dividing, e.g. 95,500 ms gives 95 seconds.
     */
    final void reportDuration() {
        if (startTime != 0) {
            int sec = (int) (System.currentTimeMillis() - this.startTime) / 1000;
            if (pkgname != null) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("pkgname", pkgname);
                map.put("time", String.valueOf(sec));
                map.put("model", DeviceUtil.getModel());
                map.put("version", Utils.getVersionName(
                        getApplicationContext()));

                MobclickAgent.onEvent(this, "WnpDuration", map);
            }
        }
        startTime = 0;
    }

    final void dismissWaitDialog() {
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
    }

    /**
     * Any wait dialog is closed first so the two never stack. The dialog is built once, and
     * exitPending is set at that moment; since cancel is off, its only way out is the button's
     * ExitClickListener.
     */
    final void showExitDialog() {
        this.dismissWaitDialog();
        if (this.exitDialog == null) {
            this.exitPending = true;
            View dialogView = this.mInflater.inflate(R.layout.wnp_exit_dialog_layout, null);
            Button dialogButton = (Button) dialogView.findViewById(R.id.wnp_exit_button);
            this.dialogMessage = (TextView) dialogView.findViewById(R.id.wnp_exit_message);

            int screenWidth = ScreenUtil.getScreenWidth(this);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(screenWidth * 70 / 100, ViewGroup.LayoutParams.WRAP_CONTENT);

            this.exitDialog = new Dialog(this, R.style.wnp_dialog_style);
            this.exitDialog.setContentView(dialogView, params);
            this.exitDialog.setCanceledOnTouchOutside(false);
            this.exitDialog.setCancelable(false);

            dialogButton.setOnClickListener(new ExitClickListener(this));
        }
        // Shown only when not already showing and the activity is not finishing. If play never
        // began, the message is swapped for another string resource first.
        if (this.exitDialog != null && !this.exitDialog.isShowing() && !this.isFinishing()) {
            if (this.loadingPanel.getVisibility() == View.VISIBLE) {
                this.dialogMessage.setText(2131296722);
            }

            this.exitDialog.show();
        }
    }

    /**
     * Calls super.finish directly, skipping the override below that sends a state and resets or
     * leaves the match. The emulator is flagged as no longer played, and the same desk is handed
     * to the result screen.
     */
    final void finishToResult() {
        Emulator.setValue(2, 1);

        Emulator.setUesrPlaying(false);
        dismissWaitDialog();
        super.finish();

        Intent intent = new Intent(this, ActivityFightResultNew.class);
        intent.putExtra("deskJoin", desk);
        startActivity(intent);
    }

    /**
     * The options menu is turned off here and in onPrepareOptionsMenu, and onOptionsItemSelected
     * consumes any item.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    /**
     * Clears exitPending and cancels the timeout, then stops the game and clears flags. It removes
     * the listener so engine callbacks stop reaching this destroyed screen, and finally releases
     * the match.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        exitPending = false;
        this.timeoutHandler.removeMessages(timeoutMessageId);

        GameManager2.getInstance().stopGame();
        GameManager2.getInstance().clearFlags(0, 0);
        GameManager2.getInstance().removeListener(wnpListener);


        GameManager2.getInstance().stopWaiting();
        GameManager2.getInstance().releaseMatch();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return true;
    }

    /**
     * Chooses the exit prompt by whether play has begun, using the second text while the loading
     * panel is visible.
     */
    @Override
    public String getExitDialogMsg() {
        String msgTips;
        if (this.loadingPanel.getVisibility() == View.VISIBLE) {
            msgTips = getString(R.string.wnp_match_exit_dialog_tip_2);
        } else {
            msgTips = getString(R.string.wnp_match_exit_dialog_tip);
        }

        return msgTips;
    }

    /**
     * Back does not leave directly: it opens managed dialog 4, built and prepared through
     * dialogHelper in onCreateDialog and onPrepareDialog, and clears exitPending.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showDialog(4);
            this.exitPending = false;
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * With a desk, this reports the duration, sends state 4 if play never began and stateFinished
     * otherwise, and resets the match, but does not call super.finish. Only without a desk does
     * the screen close here.
     */
    @Override
    public void finish() {
        if (this.desk != null) {
            RoomInfo room = GameManager2.getInstance().getRoom(desk.fieldId);

            reportDuration();

            if (loadingPanel.getVisibility() == View.VISIBLE) {
                GameManager2.getInstance().sendState(4);
            } else {
                GameManager2.getInstance().sendState(stateFinished);
            }

            // Room type 2 keeps the seat; any other type, or an unknown room, also leaves the
            // desk.
            if (room != null && room.type == 2) {
                GameManager2.getInstance().resetMatch(-1, false);
            } else {
                GameManager2.getInstance().resetMatch(-1, false);
                GameManager2.getInstance().leaveDesk(-1);
            }
        } else {
            super.finish();
        }
    }

    /**
     * dialogHelper's dialog wins; the platform's is used only when the helper is absent or returns
     * null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        if (this.dialogHelper != null) {
            dialog = this.dialogHelper.createDialog(id);
        }
        if (dialog != null) {
            return dialog;
        } else {
            return super.onCreateDialog(id);
        }
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        if (this.dialogHelper != null) {
            this.dialogHelper.prepareDialog(id, dialog);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        return false;
    }
}
