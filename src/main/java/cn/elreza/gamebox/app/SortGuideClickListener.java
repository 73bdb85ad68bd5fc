/*
 * Shows or hides the sort popup below the title bar. The first click also stores sortmethodguide
 * as false to record that the guide was seen; the flag reads as true when absent, and later clicks
 * skip the write.
 */
package cn.elreza.gamebox.app;

import android.content.SharedPreferences;
import android.view.View;

final class SortGuideClickListener implements View.OnClickListener {

  final ActivityMyGame activity;

  SortGuideClickListener(ActivityMyGame context) {
    this.activity = context;
  }

  @Override
  public final void onClick(View v) {
    boolean sortGuideFlag = activity.prefs.getBoolean("sortmethodguide", true);
    if (sortGuideFlag) {
      SharedPreferences.Editor editor = activity.prefs.edit();
      editor.putBoolean("sortmethodguide", false);
      editor.commit();
    }
    if (activity.sortPopup.isShowing()) {
      activity.sortPopup.dismiss();
    } else {
      activity.sortPopup.showAsDropDown(activity.titleBar, -20, -15);
    }
  }

}
