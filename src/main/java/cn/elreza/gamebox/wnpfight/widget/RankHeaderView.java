package cn.elreza.gamebox.wnpfight.widget;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import cn.elreza.gamebox.R;

/** The title bar of the ranking and announcement screens: back, title, level and an action. */
public class RankHeaderView {
    public final View backButton, actionView;
    public final TextView titleText, levelText;

    public RankHeaderView(Activity activity) {
        backButton = activity.findViewById(R.id.rank_header_back);
        titleText = (TextView) activity.findViewById(R.id.rank_header_title);
        levelText = (TextView) activity.findViewById(R.id.rank_header_level);
        actionView = activity.findViewById(R.id.rank_header_action);
    }
}
