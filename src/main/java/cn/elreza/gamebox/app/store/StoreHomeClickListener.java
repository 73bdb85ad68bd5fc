/*
 * Opens ActivityTabPager in emulator-type mode for whichever emulator image was tapped.
 */
package cn.elreza.gamebox.app.store;

import android.view.View;
import android.view.View.OnClickListener;

import cn.elreza.gamebox.R;

/**
 * @ClassName: StoreHomeClickListener
 */
final class StoreHomeClickListener implements OnClickListener {
    final ActivityStoreHome home;

    StoreHomeClickListener(ActivityStoreHome home) {
        this.home = home;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_emu_iphone:
                // home.topBarShown becomes the support flag, which decides whether the first sort
                // option is shown.
                ActivityTabPager.startWithEmuType(home, 0, home.topBarShown);
                break;
            case R.id.iv_emu_wanba:
                ActivityTabPager.startWithEmuType(home, 2, home.topBarShown);
                break;
            case R.id.iv_emu_psx:
                ActivityTabPager.startWithEmuType(home, 3, home.topBarShown);
                break;
            // Any other id does nothing.
            default:
                break;
        }
    }
}
