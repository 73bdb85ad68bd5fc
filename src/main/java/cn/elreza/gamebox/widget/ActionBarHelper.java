package cn.elreza.gamebox.widget;

import android.app.ActionBar;
import android.app.Activity;

/** For a screen that draws its own title row: the window's action bar is hidden. */
public class ActionBarHelper {
    public ActionBarHelper(Activity activity) {
        ActionBar bar = activity.getActionBar();
        if (bar != null) {
            bar.hide();
        }
    }
}
