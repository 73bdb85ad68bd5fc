/*
 * Shows the two-player result of a finished fight for the desk passed in the "deskJoin" extra: a
 * self panel, an opponent panel, the total score, the score change, and share buttons. onCreate
 * takes the desk, its results and its players from the GameManager2 singleton. It picks which of
 * the first two results belongs to the current user and fills each panel according to that
 * result's result. leaveResult, shared by the confirm button and back, reads the same results
 * to choose between the wait screen and leaving the room. shareTo depends on myPlayer having been
 * set during onCreate.
 */
package cn.elreza.gamebox.wnpfight.fight;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elreza.gamebox.wnp.DeskInfo;
import cn.elreza.gamebox.wnp.DeskInfo2;
import cn.elreza.gamebox.wnp.DeskResult;
import cn.elreza.gamebox.wnp.PlayerInfo;
import cn.elreza.gamebox.wnp.RoomInfo;
import cn.elreza.gamebox.wnp.UserInfo;
import cn.elreza.gamebox.wnpfight.ActivityGameHell;
import cn.elreza.gamebox.wnpfight.R;
import cn.elreza.gamebox.wnpfight.WnpBaseActivity;
import cn.elreza.gamebox.wnpfight.create.ActivityPrivateRoom;
import cn.elreza.gamebox.wnpfight.util.GameManager2;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class ActivityFightResultNew extends WnpBaseActivity implements View.OnClickListener {

    private LinearLayout resultBackground;
    private ImageView selfAvatar;
    private ImageView shareWeiboIcon;
    private ImageView shareWechatIcon;
    private View selfResultPanel;
    private View opponentResultPanel;
    private TextView totalScoreView;
    private TextView scoreChangeView;

    private GameManager2 fightManager;

    private UserInfo roomInfo;

    private List players;

    private Button confirmButton;
    View loadingView;
    private ImageView leftIcon;
    private ImageView rightIcon;

    private ImageView statusIcon;
    private TextView statusText;

    private View winPanel;
    private View emptyView;
    private DeskInfo2 desk = null;
    private DeskInfo deskJoin = null;
    /**
     * Set in onCreate from results 0 and 1 by matching the current user's id. It stays null when
     * neither matches, which skips the self panel and turns sharing into a no-op.
     */
    DeskResult myPlayer = null;
    DeskResult opponentPlayer = null;
    /**
     * Sent to ActivityFightWait. It is set from deskJoin.role in the self panel, then possibly
     * overwritten from the first player's role in the opponent panel, which runs later.
     */
    private int role;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fight_result_new);

        fightManager = GameManager2.getInstance();
        roomInfo = fightManager.getUserInfo();
        // When this extra is absent, desk and players stay null.
        deskJoin = (DeskInfo) getIntent().getSerializableExtra("deskJoin");
        if (deskJoin != null) {
            desk = GameManager2.getInstance().getDeskInfo2(deskJoin.deskId);
            players = fightManager.getPlayers(deskJoin.deskId);
        }
        confirmButton = (Button) findViewById(R.id.btn_result_confirm);
        loadingView = findViewById(R.id.loading_results);
        emptyView = findViewById(R.id.cl_result_header_area);
        leftIcon = (ImageView) findViewById(R.id.iv_avatar_m);
        rightIcon = (ImageView) findViewById(R.id.iv_avatar_o);
        statusIcon = (ImageView) findViewById(R.id.iv_result);
        winPanel = findViewById(R.id.rl_result_win);
        hiddenView = findViewById(R.id.rl_no_result);
        statusText = (TextView) findViewById(R.id.tv_desk_error_message);
        hiddenView.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);
        winPanel.setVisibility(View.VISIBLE);
        confirmButton.setOnClickListener(this);
        resultBackground = (LinearLayout)findViewById(R.id.ll_page_root);
        // The view with id iv_share_weixin is held in selfAvatar. Its clicks reach onClick under
        // that id and share to WECHAT_PACKAGE.
        selfAvatar = (ImageView) findViewById(R.id.iv_share_weixin);
        shareWeiboIcon = (ImageView) findViewById(R.id.iv_share_weibo);
        shareWechatIcon = (ImageView)findViewById(R.id.iv_share_shape);
        totalScoreView = (TextView)findViewById(R.id.tv_score_value);
        scoreChangeView = (TextView) findViewById(R.id.tv_extra_score);
        selfAvatar.setOnClickListener(this);
        shareWeiboIcon.setOnClickListener(this);


        selfResultPanel = findViewById(R.id.rl_result_self);
        opponentResultPanel = findViewById(R.id.rl_result_opponent);
        // Both result panels contain the same child ids, so each lookup is scoped to its panel to
        // tell the self and opponent copies apart.
        TextView selfScore = (TextView) selfResultPanel.findViewById(R.id.tv_battle_point);
        TextView selfNickName = (TextView) selfResultPanel.findViewById(R.id.tv_user_name);
        TextView selfScoreTitle = (TextView) selfResultPanel.findViewById(R.id.tv_user_title);
        TextView selfGameScoreTitle = (TextView) selfResultPanel.findViewById(R.id.tv_battle_value);
        TextView selfBattleScore = (TextView) selfResultPanel.findViewById(R.id.tv_game_value);
        // This local shadows the selfAvatar field: it is the avatar inside the self panel, not the
        // share icon.
        ImageView selfAvatar = (ImageView) selfResultPanel.findViewById(R.id.rounded_main_avatar);
        ImageView selfUserLevel = (ImageView) selfResultPanel.findViewById(R.id.iv_userlevel_icon);

        TextView opponentScore = (TextView) opponentResultPanel.findViewById(R.id.tv_battle_point);
        TextView opponentNickName = (TextView) opponentResultPanel.findViewById(R.id.tv_user_name);
        TextView opponentScoreTitle = (TextView) opponentResultPanel.findViewById(R.id.tv_user_title);
        TextView opponentGameScoreTitle = (TextView) opponentResultPanel.findViewById(R.id.tv_battle_value);
        TextView opponentBattleScore = (TextView) opponentResultPanel.findViewById(R.id.tv_game_value);
        ImageView opponentAvatar = (ImageView) opponentResultPanel.findViewById(R.id.rounded_main_avatar);
        ImageView opponentUserLevel = (ImageView) opponentResultPanel.findViewById(R.id.iv_userlevel_icon);

        /*读取用户头像*/
        ImageLoader imageLoader = ImageLoader.getInstance();
        // One options object is built here and reused for both avatar requests further down.
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(GameManager2.getDefaultAvatar())
                .resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();

        // The room supplies baseScore for the fee below. selectDesk is called with this desk's id
        // before any scores are read.
        RoomInfo room = GameManager2.getInstance().getRoomInfo(deskJoin.fieldId);
        GameManager2.getInstance().selectDesk(deskJoin.deskId);
        DeskInfo desk2 = deskJoin;
        // Integer arithmetic, fraction dropped. baseScore 50 with feePercent 30 gives 1500 / 100 =
        // 15. baseScore 10 with feePercent 15 gives 150 / 100 = 1. Both panels show this value as
        // a deduction.
        // a new process that made this screen anew knows no room (nor the desk's results, which stay unshown)
        int fenzhu = room == null ? 0 : room.baseScore * desk2.feePercent / 100;//台分
        DeskResult player0 = null;
        DeskResult player1 = null;
        // A null desk or a results list shorter than two throws here. The exception is only
        // printed, player1 stays null, and both panels below are skipped.
        try {
            player0 = (DeskResult) desk.results.get(0);
            player1 = (DeskResult) desk.results.get(1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (player0 != null && player1 != null) {
            if (roomInfo.userId == player0.userId) {
                myPlayer = player0;
                opponentPlayer = player1;
            } else if (roomInfo.userId == player1.userId) {

                myPlayer = player1;
                opponentPlayer = player0;
            }
        }

        if ((desk != null) && (myPlayer != null)) {
            // The total comes from the current user's info, not from the desk result.
            totalScoreView.setText(roomInfo.score+"");
            StringBuffer sBuffer = new StringBuffer();
            // Avatar URL is the prefix, then the avatar id, then "_3.png"; for example, id 7 gives
            // prefix + "7_3.png".
            sBuffer.append(roomInfo.avatarUrl)
                    .append(roomInfo.avatarId)
                    .append("_3.png");
            selfNickName.setText(roomInfo.nickName);
            selfScore.setText("-" + fenzhu);

            // Type 0 shows score plus fee with a leading "+". For example, score 20 and fee 15
            // give "+35", and the change view shows "+20".
            if(myPlayer.result == 0){
                selfScoreTitle.setText(getString(R.string.result_total_score) + ":");
                selfGameScoreTitle.setText("+"+ (myPlayer.score + fenzhu));
                selfBattleScore.setText("+"+ myPlayer.score);
                scoreChangeView.setText("+"+ myPlayer.score);
                selfUserLevel.setImageResource(R.drawable.battle_notwin);
                shareWechatIcon.setImageResource(R.drawable.icon_wechat);
                resultBackground.setBackgroundResource(R.drawable.first_four_bg);
                scoreChangeView.setTextColor(Color.parseColor("#914e1f"));

            }else {

                // Only this non-zero branch sets role from the self side, so after a type 0 result
                // role keeps its default unless the opponent block sets it.
                role = deskJoin.role == 1 ? 1 : 0;
                int gamescore = myPlayer.score;
                // Type 2, type 3, type 4 and any other value each pick a title string, level icon,
                // share icon and text colour. Types 3 and 4 leave the page background as laid out.
                if (myPlayer.result == 2) {
                    selfScoreTitle.setText(getString(R.string.result_forfeit)+":");
                    selfUserLevel.setImageResource(R.drawable.battle_win);
                    shareWechatIcon.setImageResource(R.drawable.icon_wechat_win);
                    resultBackground.setBackgroundResource(R.drawable.first_four_lose_bg);
                    scoreChangeView.setTextColor(Color.parseColor("#3f3f3f"));

                } else if (myPlayer.result == 3) {
                    selfScoreTitle.setText(getString(R.string.result_escape) + ":");
                    selfUserLevel.setImageResource(R.drawable.icon_flee);
                    shareWechatIcon.setImageResource(R.drawable.icon_wechat_no);
                    scoreChangeView.setTextColor(Color.parseColor("#236281"));
                } else if(myPlayer.result == 4){
                    selfScoreTitle.setText(getString(R.string.result_zero) + ":");
                selfUserLevel.setImageResource(R.drawable.icon_flee);
                shareWechatIcon.setImageResource(R.drawable.icon_wechat_no);
                scoreChangeView.setTextColor(Color.parseColor("#236281"));
                // Type 4 zeroes the score used below. With a fee of 15, the panel shows "-15" and
                // the change view shows "0".
                gamescore = 0;
            }else {
                    selfScoreTitle.setText(getString(R.string.result_lose) + ":");
                    selfUserLevel.setImageResource(R.drawable.battle_win);
                    shareWechatIcon.setImageResource(R.drawable.icon_wechat_win);
                    resultBackground.setBackgroundResource(R.drawable.first_four_lose_bg);
                    scoreChangeView.setTextColor(Color.parseColor("#3f3f3f"));
                }
                // Net of the fee, with no "+" sign. Score 20 and fee 15 give "5"; score 5 gives
                // "-10".
                selfGameScoreTitle.setText(String.valueOf(gamescore - fenzhu));
                selfBattleScore.setText("+" + String.valueOf(myPlayer.score));
                scoreChangeView.setText(String.valueOf(gamescore));

            }

            // Issued only when a self result was found; it pairs the built URL with the panel's
            // avatar view and the shared options.
            imageLoader.displayImage(sBuffer.toString(), selfAvatar, options);
        }

        if ((desk != null) && (this.opponentPlayer != null)) {
            // Name and avatar id come from the first entry of players, not from opponentPlayer.
            // With an empty list, the name keeps its layout text and the URL is only the prefix.
            StringBuffer sBuffer = new StringBuffer().append(roomInfo.avatarUrl);
            opponentScore.setText("-" + fenzhu);
            if (this.players.size() > 0) {
                opponentNickName.setText(((PlayerInfo) this.players.get(0)).name);
                sBuffer.append(((PlayerInfo) this.players.get(0)).avatarId)
                        .append("_3.png");
            }

            int gamescore = this.opponentPlayer.score;
            // Same arithmetic as the self panel: type 0 shows "+" and score plus fee, and other
            // types show score minus fee, with type 4 counting as 0. This panel changes no
            // background, share icon or change text.
            if(this.opponentPlayer.result == 0){
                opponentGameScoreTitle.setText("+" + (gamescore + fenzhu));
                opponentBattleScore.setText("+" + this.opponentPlayer.score);
                opponentScoreTitle.setText(getString(R.string.result_total_score) + ":");
                opponentUserLevel.setImageResource(R.drawable.battle_notwin);
            }else {
                if (this.players.size() > 0) {
                    PlayerInfo player =  (PlayerInfo)this.players.get(0);
                    // Overwrites the role set by the self panel, so when both blocks run, the
                    // first player's role is what leaveResult sends.
                    role = player.role == 1 ? 1 : 0;
                }
                if (this.opponentPlayer.result == 2) {
                    opponentScoreTitle.setText(getString(R.string.result_forfeit)+":");
                    opponentUserLevel.setImageResource(R.drawable.battle_win);
                } else if (this.opponentPlayer.result == 3) {
                    opponentScoreTitle.setText(getString(R.string.result_escape) + ":");
                    opponentUserLevel.setImageResource(R.drawable.icon_flee);
                } else if(this.opponentPlayer.result == 4){
                    opponentScoreTitle.setText(getString(R.string.result_zero) + ":");
                    opponentUserLevel.setImageResource(R.drawable.icon_flee);
                    gamescore = 0;
                }else {
                    opponentScoreTitle.setText(getString(R.string.result_lose) + ":");
                    opponentUserLevel.setImageResource(R.drawable.battle_win);
                }
                opponentGameScoreTitle.setText(String.valueOf(gamescore - fenzhu));
                opponentBattleScore.setText("+" + String.valueOf(this.opponentPlayer.score));
            }


            imageLoader.displayImage(sBuffer.toString(), opponentAvatar, options);
        }

        loadingView.setVisibility(View.GONE);

        playAnimation(leftIcon, R.anim.result_avatar_m);
        playAnimation(rightIcon, R.anim.result_avatar_o);
    }

    /**
     * Counts results whose result is neither 2 nor 4. Exactly two sends the user to
     * ActivityFightWait with the role chosen in onCreate. For example, types [0, 3] give 2, while
     * [4, 0] give 1 and leave the room.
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
            // Cleared before the wait screen starts, so it sees a run that is not the first.
            ActivityFightWait.isFirstRun = false;
            startActivity(intent);
        } else if (deskJoin != null) {
            RoomInfo room = GameManager2.getInstance().getRoomInfo(deskJoin.fieldId);

            // Both branches leave the desk. Type 2 keeps the private room and returns to
            // ActivityPrivateRoom; other types leave the room, reset the current room to -1 and
            // return to ActivityGameHell. CLEAR_TOP closes
            // any activities above an existing target.
            if (room != null && room.type == 2) {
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
            // Only reached when no deskJoin extra was passed, since a count of two needs a
            // non-null desk.
            super.finish();
        }
    }

    /**
     * Clears any animation on the view, then loads, attaches and starts animID, with
     * ResultNewAnimationListener receiving its callbacks.
     */
    private void playAnimation(ImageView imageView, int animID) {
        imageView.clearAnimation();
        Animation anim = AnimationUtils.loadAnimation(ActivityFightResultNew.this, animID);
        imageView.setAnimation(anim);
        anim.startNow();
        anim.setAnimationListener(new ResultNewAnimationListener(this));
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
            // Only views given this listener reach here: the confirm button, selfAvatar
            // (iv_share_weixin) and shareWeiboIcon.
            case R.id.iv_share_weibo:
                shareTo(WEIBO_PACKAGE);
                break;
            case R.id.iv_share_weixin:
                shareTo(WECHAT_PACKAGE);
                break;
        }
    }
    /**
     * Package names matched against installed launcher activities in shareTo. They are public and
     * not final, so other code can reassign them.
     */
    public static String WECHAT_PACKAGE = "com.tencent.mm";
    public static String WEIBO_PACKAGE = "com.sina.weibo";
    private void shareTo(String packageName) {
        // Sharing works only for result 0 or 1. A missing self result or any other type does
        // nothing.
        if(myPlayer == null || (myPlayer.result != 0 && myPlayer.result!=1)){
            return;
        }
        PackageManager pm = this.getPackageManager();
        Intent dialogIntent = new Intent(Intent.ACTION_MAIN, null);
        dialogIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Scans every launcher activity for one in the target package. If the package has none,
        // the method returns without telling the user.
        List<ResolveInfo> resolvList = pm.queryIntentActivities(dialogIntent, 0);
        ResolveInfo shareAppInfo = null;
        for(int i = 0; i < resolvList.size(); i++){
            ResolveInfo resolveInfo = resolvList.get(i);
            if(resolveInfo.activityInfo.packageName.equals(packageName)){
                shareAppInfo = resolveInfo;
                break;
            }
        }
        if(shareAppInfo == null){
            return;
        }
        // A plain-text send intent aimed explicitly at that package's launcher activity class, so
        // no chooser appears. FLAG_ACTIVITY_NEW_TASK is added to the intent.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setType("text/plain");
        if(myPlayer.result == 0){
            // Type 0 fills the format's argument with the user's score, so score 20 inserts 20.
            // Type 1 sends a fixed message.
            String newMessage = getString(R.string.result_share_msg_new_format, myPlayer.score);
            intent.putExtra(Intent.EXTRA_TEXT,newMessage);
        }else if(myPlayer.result == 1){
            String stayOnMessageFormat = getString(R.string.result_share_msg_stay_on);
            intent.putExtra(Intent.EXTRA_TEXT,stayOnMessageFormat);
        }
        ComponentName com = new ComponentName(packageName, shareAppInfo.activityInfo.name);
        intent.setComponent(com);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        leaveResult();
    }

    /**
     * Holds the rl_no_result view, which is hidden in onCreate.
     */
    private View hiddenView;
}
