/*
 * Turns two broadcast actions into GameManager calls. The pause action pauses downloads and the
 * resume action starts them, and any other action does nothing.
 */
package cn.elreza.ko.gm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Pauses or restarts GameManager's downloads on the engine broadcasts. */
final class EngineReceiver extends BroadcastReceiver {
    private final GameManager manager;

    EngineReceiver(GameManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Calling equals on the constant keeps an intent without an action from throwing.
        if ("cn.elreza.ko.permission.PAUSE_ENGINE".equals(intent.getAction())) {
            manager.pauseDownloads();
        } else if ("cn.elreza.ko.permission.RESUME_ENGINE".equals(intent.getAction())) {
            manager.startDownloads();
        }
    }
}
