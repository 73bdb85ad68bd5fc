/*
 * Shows a score leaderboard. onCreate binds the header views, shows a loading dialog, prepares
 * image-loading options and sends the rank list request through StartupHelper with a
 * RankingLoadCallback. The dialog stays up until dismissLoadingDialog is called, and onDestroy
 * calls it too so the dialog does not outlive the activity. applyRankStyle turns a numeric rank
 * into the text and badge background of whatever TextView it is given.
 */
package cn.elreza.gamebox.wnpfight.ranking.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.elreza.net.http.StartupHelper;
import cn.elreza.gamebox.R;
import cn.elreza.gamebox.wnpfight.WnpBaseActivity;
import cn.elreza.gamebox.wnpfight.ranking.adapter.RankingAdapter;
import cn.elreza.gamebox.wnpfight.ranking.request.RankingParams;
import cn.elreza.gamebox.wnpfight.util.GameManager2;
import cn.elreza.gamebox.wnpfight.widget.LoadingDialog;
import cn.elreza.gamebox.wnpfight.widget.RankHeaderView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class ActivityScoreRanking extends WnpBaseActivity {
    LoadingDialog loadingDialog;
    TextView rankText;
    ImageView avatarImage;
    TextView nameText;
    TextView scoreText;
    TextView levelText;
    TextView hintText;
    ListView rankList;
    ImageLoader imageLoader;
    DisplayImageOptions displayOptions;
    //指定适配器
    RankingAdapter rankAdapter;
    private RankHeaderView rankHeader;

    /**
     * A static helper that takes the activity as a parameter. It dismisses the dialog and nulls
     * the field, so a second call, or a call when no dialog was created, does nothing.
     */
    static void dismissLoadingDialog(ActivityScoreRanking ranking) {
        if (ranking.loadingDialog != null) {
            ranking.loadingDialog.dismiss();
            ranking.loadingDialog = null;
        }
    }

    /**
     * Rank 0 shows the no-rank string and leaves the current background as it is. Ranks 1 to 3
     * show the number on their top badge. Any other value, including negatives, shows the number
     * and clears the background. For example, rank 2 gives "2" on the second-place badge and rank
     * 7 gives a plain "7".
     */
    public final void applyRankStyle(int rank, TextView rankText) {
        switch (rank) {
            case 0:
                rankText.setText(this.getString(R.string.no_rank));
                break;
            case 1:
                rankText.setText(String.valueOf(rank));
                rankText.setBackgroundResource(R.drawable.wnp_rank_top1);
                break;
            case 2:
                rankText.setText(String.valueOf(rank));
                rankText.setBackgroundResource(R.drawable.wnp_rank_top2);
                break;
            case 3:
                rankText.setText(String.valueOf(rank));
                rankText.setBackgroundResource(R.drawable.wnp_rank_top3);
                break;
            default:
                rankText.setText(String.valueOf(rank));
                rankText.setBackgroundDrawable(null);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_rank_score);
        // Reuses an existing dialog and shows it before the request goes out, so the screen is
        // covered while the list loads.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.create(this);
        }
        loadingDialog.show();
        rankText = (TextView) this.findViewById(R.id.game_rank_rank);
        nameText = (TextView) this.findViewById(R.id.game_rank_name);
        scoreText = (TextView) this.findViewById(R.id.game_rank_score);
        levelText = (TextView) this.findViewById(R.id.game_rank_level);
        avatarImage = (ImageView) this.findViewById(R.id.game_rank_icon);
        rankList = (ListView) this.findViewById(R.id.game_rank_list);
        hintText = (TextView) this.findViewById(R.id.game_rank_hint);
        //添加头部数据
        rankHeader = new RankHeaderView(this);
        // The header's level line picks one of two strings, depending on whether GameManager2
        // reports a low level.
        if (GameManager2.getInstance().isLowLevel()) {
            rankHeader.levelText.setText(this.getString(R.string.wnp_rank_leve_bad));
        } else {
            rankHeader.levelText.setText(this.getString(R.string.wnp_rank_leve_good));
        }
        rankHeader.actionView.setOnClickListener(new RankingClickListener(ActivityScoreRanking.this));

        imageLoader = ImageLoader.getInstance();
        // While loading, avatars show the default avatar and the view is cleared first. Images
        // decode as RGB_565 with in-sample scaling and are cached both in memory and on disk.
        displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(GameManager2.getInstance().getDefaultAvatarRes()).resetViewBeforeLoading(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheInMemory(true).cacheOnDisk(true).displayer(new SimpleBitmapDisplayer()).build();

        String mUrl = "http://login.service.example/client_process.php?act=client_get_game_user_rank_list";
        // The request carries the current game id; its result is handed to RankingLoadCallback,
        // which holds this activity.
        StartupHelper.request(this, mUrl, RankingParams.build(GameManager2.getInstance().getGameId(), "20"), new RankingLoadCallback(this));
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
    protected void onDestroy() {
        dismissLoadingDialog(this);
        super.onDestroy();
    }
}
