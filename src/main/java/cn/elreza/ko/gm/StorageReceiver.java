package cn.elreza.ko.gm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Storage going away removes or recycles the games stored on it; any change of storage is passed
 * on to GameManager's storage listeners.
 */
final class StorageReceiver extends BroadcastReceiver {
    private final GameManager manager;

    StorageReceiver(GameManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ((Intent.ACTION_MEDIA_EJECT.equals(action) || Intent.ACTION_MEDIA_REMOVED.equals(action))
                && intent.getData() != null) {
            GameManager.deleteTaskOnStorageEjected(manager, intent.getData().getPath());
        }
        GameManager.broadcastStorageListChanged(manager);
    }
}
