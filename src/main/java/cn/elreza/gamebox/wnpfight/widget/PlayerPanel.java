/*
 * Looks up one player's panel views once, so callers fill them through the public final fields.
 * The panel root is found in the activity, and every other view is searched only inside that root.
 * Two panels that reuse the same child layout under different root ids therefore get separate
 * views.
 */
package cn.elreza.gamebox.wnpfight.widget;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elreza.gamebox.R;

/** One player's side of the fight wait screen: the views inside the panel with the given id. */
public class PlayerPanel {
    public final View background;
    public final View emptyLayout, playerLayout, readyView;
    public final TextView coinText, nameText, delayText, levelText, scoreText, winText, loseText, ratioText;
    public final ImageView avatarView, vipIcon;

    public PlayerPanel(Activity activity, int id) {
        // findViewById returns null when the id is not in the activity's content, and the next
        // line would then throw a NullPointerException.
        background = activity.findViewById(id);
        // The search is scoped to the panel root, so each panel resolves its own copy of the
        // shared child ids.
        emptyLayout = background.findViewById(R.id.player_empty);
        playerLayout = background.findViewById(R.id.player_info);
        readyView = background.findViewById(R.id.player_ready);
        coinText = (TextView) background.findViewById(R.id.player_coin);
        nameText = (TextView) background.findViewById(R.id.player_name);
        delayText = (TextView) background.findViewById(R.id.player_delay);
        levelText = (TextView) background.findViewById(R.id.player_level);
        scoreText = (TextView) background.findViewById(R.id.player_score);
        winText = (TextView) background.findViewById(R.id.player_win);
        loseText = (TextView) background.findViewById(R.id.player_lose);
        ratioText = (TextView) background.findViewById(R.id.player_ratio);
        avatarView = (ImageView) background.findViewById(R.id.player_avatar);
        vipIcon = (ImageView) background.findViewById(R.id.player_vip);
    }
}
