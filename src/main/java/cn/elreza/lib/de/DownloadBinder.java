/*
 * Binder that onBind returns from DownloadService; a client in the same process casts the IBinder
 * to this type and calls getService to reach the service instance directly.
 */
package cn.elreza.lib.de;

import android.os.Binder;

public final class DownloadBinder extends Binder {

    final DownloadService service;

    public DownloadBinder(DownloadService downloadservice) {
        super();
        service = downloadservice;
    }

    public final DownloadService getService() {
        return service;
    }
}
