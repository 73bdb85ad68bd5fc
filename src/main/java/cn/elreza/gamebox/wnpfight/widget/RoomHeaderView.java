package cn.elreza.gamebox.wnpfight.widget;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elreza.gamebox.R;

/**
 * The user's header over the hall and the private room: name, level, score, wins and losses,
 * coins (gold) and diamonds (beans), avatar and the back button.
 */
public class RoomHeaderView {
    public final TextView scoreText, winsText, lossesText, coinsText, diamondsText, nameText, levelText;
    public final TextView goldText, beansText, winText, loseText, levelPromptText;
    public final ImageView avatarImage;
    public final View backButton;

    /** The header inside the view with this id. */
    public RoomHeaderView(Activity activity, int rootId) {
        this(activity.findViewById(rootId));
    }

    /** The screen's header. */
    public RoomHeaderView(Activity activity) {
        this(activity.getWindow().getDecorView());
    }

    private RoomHeaderView(View root) {
        scoreText = (TextView) root.findViewById(R.id.header_score);
        winsText = (TextView) root.findViewById(R.id.header_wins);
        lossesText = (TextView) root.findViewById(R.id.header_losses);
        coinsText = (TextView) root.findViewById(R.id.header_coins);
        diamondsText = (TextView) root.findViewById(R.id.header_diamonds);
        nameText = (TextView) root.findViewById(R.id.header_name);
        levelText = (TextView) root.findViewById(R.id.header_level);
        levelPromptText = (TextView) root.findViewById(R.id.header_level_prompt);
        avatarImage = (ImageView) root.findViewById(R.id.header_avatar);
        backButton = root.findViewById(R.id.icon_back);
        goldText = coinsText;
        beansText = diamondsText;
        winText = winsText;
        loseText = lossesText;
    }
}
