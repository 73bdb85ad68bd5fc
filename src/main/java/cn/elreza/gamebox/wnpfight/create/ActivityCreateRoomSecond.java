/*
 * Second step of creating a room: shows the player's gold and a spinner of seat options, then lets
 * the user create the room. resultCallback is registered with GameManager2 in onCreate and removed
 * in onDestroy. handleCreateResult takes a result code and object, closes the loading dialog, and
 * then opens the fight waiting screen, offers a retry or shows an error. showLoadingDialog keeps
 * one LoadingDialog in loadingDialog and reuses it until handleCreateResult clears it.
 */
package cn.elreza.gamebox.wnpfight.create;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Spinner;
import android.widget.TextView;

import cn.elreza.gamebox.R;
import cn.elreza.gamebox.wnp.DeskJoin;
import cn.elreza.gamebox.wnp.EngineListener;
import cn.elreza.gamebox.wnpfight.WnpBaseActivity;
import cn.elreza.gamebox.wnpfight.fight.ActivityFightWait;
import cn.elreza.gamebox.wnpfight.util.DialogUtil;
import cn.elreza.gamebox.wnpfight.util.GameManager2;
import cn.elreza.gamebox.wnpfight.widget.ActionDialogView;
import cn.elreza.gamebox.wnpfight.widget.LoadingDialog;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 创建房间第二步，输入位置和金币数
 */
public class ActivityCreateRoomSecond extends WnpBaseActivity {
    LoadingDialog loadingDialog;
    Spinner roomSpinner;
    private TextView goldText;
    private ActionDialogView alertDialog;
    private SeatAdapter spinnerAdapter = null;
    List itemList = null;
    /**
     * Built when the activity is constructed, so it is ready for addListener in onCreate and is
     * the same instance removeListener gets in onDestroy.
     */
    private EngineListener resultCallback = new CreateRoomEngineListener(this);

    final void showRetryDialog() {
        // Used for result code 4. It shows the entergame_error message with a confirm button and a
        // cancel button, each with its own listener.
        DialogUtil.showDialog(this, R.string.dialog_title_notice, R.string.entergame_error, R.string.sure, new RetryConfirmListener(this), R.string.doubleplayer_cancle, new RetryCancelListener(this), true, true);
    }

    /**
     * For every code the loading dialog is closed and cleared first, so a later showLoadingDialog
     * creates a fresh one.
     */
    static void handleCreateResult(ActivityCreateRoomSecond second, int code, Object result) {
        if (second.loadingDialog != null) {
            second.loadingDialog.dismiss();
            second.loadingDialog = null;
        }
        if (code == 0) {
            // A success whose result is not a DeskJoin only closes the dialog; nothing else
            // happens.
            if (result instanceof DeskJoin) {
                DeskJoin deskJoin = (DeskJoin) result;
                Intent intent = new Intent(second, ActivityFightWait.class);
                intent.putExtra("deskJoin", deskJoin);
                second.startActivity(intent);
                // Finishing after the start removes this step from the back stack, so going back
                // from the waiting screen does not return here.
                second.finish();
                MobclickAgent.onEvent(second, "click", "成功创建");
            }
        } else if (code == 4) {
            second.showRetryDialog();
        } else {
            // Code 8 selects one message and every other failure code selects another. The call
            // passes 0 and null where the retry dialog passes its cancel text and listener.
            DialogUtil.showDialog(second, R.string.dialog_title_notice, code == 8 ? 2131296695 : 2131296690, R.string.sure,
                    new CreateErrorConfirmListener(second), 0, null, true, true);
        }
    }

    static void showLoadingDialog(ActivityCreateRoomSecond second) {
        // Creates the dialog only when none is stored, so repeated calls show the same instance.
        if (second.loadingDialog == null) {
            second.loadingDialog = LoadingDialog.create(second);
        }
        second.loadingDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_select_gold_seat);
        this.goldText = (TextView) findViewById(R.id.revive_gold_text);
        this.roomSpinner = (Spinner) findViewById(R.id.seat_spinner);
        this.goldText.setText(String.valueOf(GameManager2.getInstance().getGold()));
        // 初始化警告对话框
        alertDialog = new ActionDialogView(this);
        alertDialog.negativeButton.setText(getString(R.string.go2create_buy));
        alertDialog.positiveButton.setText(getString(R.string.doubleplayer_room_create));
        alertDialog.negativeButton.setOnClickListener(new BuyGoldClickListener(this));
        alertDialog.positiveButton.setOnClickListener(new CreateRoomClickListener(this));

        // 注册游戏引擎监听，销毁时解注册
        GameManager2.getInstance().addListener(this.resultCallback);
        // Seat options come from the game manager; itemList is read just below to choose the
        // default seat.
        itemList = GameManager2.getInstance().getSeatOptions();
        this.spinnerAdapter = new SeatAdapter(this, this);
        roomSpinner.setAdapter(this.spinnerAdapter);
        // 金币足够时默认选中中间的座位
        if (GameManager2.getInstance().getGold() >= 2000) {
            // With at least 2000 gold the middle seat is preselected. With 4 seats, an even count,
            // the index is 4/2-1 = 1; with 5 seats it is (5+1)/2-1 = 2, the exact middle. With
            // less gold the first option is chosen.
            int seatsCount = itemList.size();
            if (seatsCount % 2 == 0)
                roomSpinner.setSelection(seatsCount / 2 - 1);
            else
                roomSpinner.setSelection((seatsCount + 1) / 2 - 1);
        } else
            roomSpinner.setSelection(0);
        roomSpinner.setOnItemSelectedListener(new SeatSelectedListener(this));
    }

    @Override
    public void onDestroy() {
        // Unregistered before destruction so the game manager no longer calls back into this
        // activity.
        GameManager2.getInstance().removeListener(this.resultCallback);
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
