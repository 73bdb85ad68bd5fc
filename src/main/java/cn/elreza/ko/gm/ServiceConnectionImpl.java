package cn.elreza.ko.gm;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.elreza.ko.gm.download.listener.DownloadListener;
import cn.elreza.ko.gm.download.service.DownloadBinder;

/**
 * GameManager's connection to DownloadService: once bound, the queued download listeners are
 * registered with the service and its engine is initialised on GameManager's root directory.
 */
final class ServiceConnectionImpl implements ServiceConnection {
    private final GameManager manager;

    ServiceConnectionImpl(GameManager manager) {
        this.manager = manager;
    }

    public void onServiceConnected(ComponentName name, IBinder binder) {
        manager.downloadService = ((DownloadBinder) binder).getService();
        manager.serviceBound = true;
        for (Object listener : manager.downloadListeners) {
            manager.downloadService.registerListener((DownloadListener) listener);
        }
        manager.downloadListeners.clear();
        manager.downloadService.initEngine(manager.rootDir);
    }

    public void onServiceDisconnected(ComponentName name) {
        manager.serviceBound = false;
        manager.downloadService = null;
    }
}
