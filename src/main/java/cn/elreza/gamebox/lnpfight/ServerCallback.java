package cn.elreza.gamebox.lnpfight;

import cn.elreza.gamebox.np.NpEntry;
import cn.elreza.gamebox.np.PollCallback;

import java.util.List;

/** Hands a Wi-Fi scan's networks to the lobby's thread. */
final class ServerCallback implements PollCallback {
    private final ActivityLnpFightMain main;

    ServerCallback(ActivityLnpFightMain main) {
        this.main = main;
    }

    @Override
    public void onScanResult(List<NpEntry> entries) {
        // MSG_WIFI_CHANGED
        main.handler.obtainMessage(20006, entries).sendToTarget();
    }
}
