/*
 * Handles touches on a GameListAdapter rating bar. On ACTION_UP (action 1) it stores the row's
 * game as the activity's selectedGame and then shows dialog 1, so the dialog can read which game
 * was chosen.
 */
package cn.elreza.gamebox.app;

import android.view.MotionEvent;
import android.view.View;

import cn.elreza.gamebox.data.GameTaskInfo;

// Referenced classes of package cn.elreza.gamebox.app:
//            GameListAdapter

final class GameTouchListener
    implements android.view.View.OnTouchListener
{

    GameTouchListener(GameListAdapter gamelistadapter, GameTaskInfo gametaskinfo)
    {
        adapter = gamelistadapter;
        gameInfo = gametaskinfo;
    }

    public final boolean onTouch(View view, MotionEvent motionevent)
    {
        if(motionevent.getAction() == 1)
        {
            adapter.activity.selectedGame = gameInfo;
            adapter.activity.showDialog(1);
        }
        // Returns true for every action, which consumes the touch so the bar never gets it.
        return true;
    }

    final GameListAdapter adapter;
    private final GameTaskInfo gameInfo;
}
