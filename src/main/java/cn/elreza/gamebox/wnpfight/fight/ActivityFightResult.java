/*
 * Shows a fight result list for the desk passed in the "deskJoin" extra and decides where to go
 * once the user is done. onCreate takes that desk's results and players from the shared
 * GameManager2 singleton, fills the list through ResultAdapter and starts the two avatar
 * animations. leaveResult reads the same desk results to choose the next screen. Back and the
 * confirm button both go through leaveResult, so the activity only simply finishes when no desk
 * was passed.
 */
package cn.elreza.gamebox.wnpfight.fight;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.elreza.gamebox.wnp.DeskInfo;
import cn.elreza.gamebox.wnp.DeskInfo2;
import cn.elreza.gamebox.wnp.DeskResult;
import cn.elreza.gamebox.wnp.RoomInfo;
import cn.elreza.gamebox.wnp.UserInfo;
import cn.elreza.gamebox.wnpfight.ActivityGameHell;
import cn.elreza.gamebox.wnpfight.R;
import cn.elreza.gamebox.wnpfight.WnpBaseActivity;
import cn.elreza.gamebox.wnpfight.create.ActivityPrivateRoom;
import cn.elreza.gamebox.wnpfight.util.GameManager2;

import java.util.ArrayList;
import java.util.List;

public class ActivityFightResult extends WnpBaseActivity implements View.OnClickListener {

    private GameManager2 fightManager;

    UserInfo roomInfo;

    List players;

    private ListView resultList;
    private Button confirmButton;
    View loadingView;
    private View headerView;
    private ImageView leftIcon;
    private ImageView rightIcon;

    private ImageView statusIcon;
    private TextView statusText;

    private View winPanel;
    private View emptyView;
    DeskInfo2 desk = null;
    DeskInfo deskJoin = null;
    /**
     * Never assigned in this class, so the "role" extra sent by leaveResult is always 0.
     */
    int role;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fight_result);

        fightManager = GameManager2.getInstance();
        roomInfo = fightManager.getUserInfo();
        // Without this extra, desk and players stay null, and leaveResult falls through to
        // finish().
        deskJoin = (DeskInfo) getIntent().getSerializableExtra("deskJoin");
        if (deskJoin != null) {
            desk = GameManager2.getInstance().getDeskInfo2(deskJoin.deskId);
            players = fightManager.getPlayers(deskJoin.deskId);
        }

        resultList = (ListView) findViewById(R.id.lv_results);
        confirmButton = (Button) findViewById(R.id.btn_result_confirm);
        loadingView = findViewById(R.id.loading_results);
        headerView = findViewById(R.id.cl_result_header_area);
        leftIcon = (ImageView) findViewById(R.id.iv_avatar_m);
        rightIcon = (ImageView) findViewById(R.id.iv_avatar_o);
        statusIcon = (ImageView) findViewById(R.id.iv_result);

        winPanel = findViewById(R.id.rl_result_win);
        emptyView = findViewById(R.id.rl_no_result);
        statusText = (TextView) findViewById(R.id.tv_desk_error_message);

        emptyView.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);

        winPanel.setVisibility(View.VISIBLE);
        confirmButton.setOnClickListener(this);

        ResultAdapter adapter = new ResultAdapter(this, this);
        resultList.setAdapter(adapter);
        loadingView.setVisibility(View.GONE);

        playAnimation(leftIcon, R.anim.result_avatar_m);
        playAnimation(rightIcon, R.anim.result_avatar_o);
    }

    /**
     * Counts results whose result is neither 2 nor 4. Exactly two such entries sends the user
     * to ActivityFightWait. For example, types [0, 1] give 2 and go to the wait screen, while [2,
     * 0] give 1 and leave the room.
     */
    private void leaveResult() {
        int activeCount = 0;
        if (desk != null) {
            for (DeskResult result : (ArrayList<DeskResult>) desk.results) {
                if (result.result == 2 || result.result == 4) {
                } else
                    activeCount++;
            }
        }

        if (activeCount == 2) {
            Intent intent = new Intent(this, ActivityFightWait.class);
            intent.putExtra("result", 1);
            intent.putExtra("role", role);
            // Cleared before the wait screen is started, so that screen sees a run that is not the
            // first.
            ActivityFightWait.isFirstRun = false;
            startActivity(intent);
        } else if (deskJoin != null) {
            RoomInfo room = GameManager2.getInstance().getRoomInfo(deskJoin.fieldId);

            // Both branches leave the desk first. Room type 2 keeps the private room and returns
            // to ActivityPrivateRoom; any other type leaves the room, resets the current room to
            // -1 and returns to ActivityGameHell.
            // CLEAR_TOP closes any activities above the target if it is already in the task.
            if (room.type == 2) {
                GameManager2.getInstance().leaveDesk(-1);
                Intent intent = new Intent(this, ActivityPrivateRoom.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                GameManager2.getInstance().leaveRoom(-1, true);
                GameManager2.getInstance().setCurrentRoom(-1);
                Intent intent = new Intent(this, ActivityGameHell.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } else {
            // Reached only when no deskJoin extra was supplied, because a count of two needs a
            // non-null desk.
            super.finish();
        }
    }

    /**
     * Clears any animation already on the view, then loads, attaches and starts animID, with
     * ResultAnimationListener receiving its callbacks.
     */
    private void playAnimation(ImageView imageView, int animID) {
        imageView.clearAnimation();
        Animation anim = AnimationUtils.loadAnimation(ActivityFightResult.this, animID);
        imageView.setAnimation(anim);
        anim.startNow();
        anim.setAnimationListener(new ResultAnimationListener(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_result_confirm:
                leaveResult();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        leaveResult();
    }
}
