package cn.elreza.gamebox.app;

import android.view.View;

import cn.elreza.gamebox.ActivityMain;

/**
 * Click handler that first tells the download helper the page is being left, then shows the app's
 * main page.
 */
final class MainReturnListener implements View.OnClickListener {

  final ActivityMyGame activity;

  MainReturnListener(ActivityMyGame activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    activity.downloadHelper.onLeave();
    ActivityMain.showMainPage();
  }

}
