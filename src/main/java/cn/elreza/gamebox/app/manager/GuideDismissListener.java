/*
 * Handles clicks on the download guide overlay that ActivityGameMyanager.onResume sets up. A tap
 * sets the overlay to GONE (8), so it stops covering the screen and taking touches.
 */
package cn.elreza.gamebox.app.manager;

import android.view.View;
import android.widget.RelativeLayout;

// Referenced classes of package cn.elreza.gamebox.app.manager:
//            ActivityGameMyanager

final class GuideDismissListener
    implements android.view.View.OnClickListener
{

    GuideDismissListener(ActivityGameMyanager activitygamemyanager, RelativeLayout relativelayout)
    {
        activity = activitygamemyanager;
        layout = relativelayout;
    }

    public final void onClick(View view)
    {
        layout.setVisibility(View.GONE);
    }

    final ActivityGameMyanager activity;
    private final RelativeLayout layout;
}
