package cn.elreza.gamebox;

import android.view.View;

/** A tab of the main screen: a tap opens the tab's screen, also when the tab is already selected. */
class TabClickListener implements View.OnClickListener {
    private final ActivityMain main;
    private final int index;

    TabClickListener(ActivityMain main, int index) {
        this.main = main;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        main.openTab(index);
    }
}
