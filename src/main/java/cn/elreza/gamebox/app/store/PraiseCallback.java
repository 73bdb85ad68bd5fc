/*
 * On a successful like of a game set, switches the like counter's icon to the done state and shows
 * a short toast; errors change nothing.
 */
package cn.elreza.gamebox.app.store;

import android.widget.Toast;

import cn.elreza.gamebox.R;
import cn.elreza.gamebox.data.remote.ResponseCallback;
import cn.elreza.lib.util.Prefs;

final class PraiseCallback implements ResponseCallback {
    final ActivityGameSet activity;

    PraiseCallback(ActivityGameSet act) {
        this.activity = act;
    }

    public final void onError(Throwable e) {}

    public final void onResult(int statusCode, Object obj) {
        // Only the left drawable is given, so any top, right or bottom drawable on the view is
        // cleared.
        activity.likeCountView.setCompoundDrawables(
                activity.getTintedDrawable(R.drawable.ic_list_like_done),
                null, null, null
        );

        Prefs.setBoolean(activity.getApplicationContext(), "praise_" + ActivityGameSet.setId, true);

        Toast.makeText(activity.getApplicationContext(), "您赞了这个游戏合集！",
                Toast.LENGTH_SHORT).show();
    }
}
