package cn.elreza.gamebox.lnpfight;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import cn.elreza.gamebox.R;
import cn.elreza.gamebox.np.NpHelper;

/**
 * Clicks in the lobby: a tile, refresh, cancel, and the create dialog's buttons (a game on this
 * device's hotspot, or the Wi-Fi settings first).
 */
final class ItemClickListener implements View.OnClickListener {
    private final ActivityLnpFightMain main;

    ItemClickListener(ActivityLnpFightMain main) {
        this.main = main;
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        int id = view.getId();
        if (tag instanceof ItemHolder) {
            ActivityLnpFightMain.onItemClick(main, (ItemHolder) tag);
        } else if (id == R.id.refresh) {
            main.showWaitDialog(main.getString(R.string.get_server_list), true);
            NpHelper.search();
            main.serverManager.startScan();
        } else if (id == R.id.cancel) {
            main.onBackPressed();
        } else if (id == R.id.dialog_button_left) {
            ActivityLnpFightMain.dismissServerDialog(main);
            ActivityLnpFightMain.startServerWithAp(main);
        } else if (id == R.id.dialog_button_right) {
            ActivityLnpFightMain.dismissServerDialog(main);
            main.unregisterCallbacks();
            // REQUEST_WIFI: the lobby searches again on return.
            main.startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), 1001);
        }
    }
}
