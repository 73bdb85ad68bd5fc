package cn.elreza.ko.gm.download.service;

import android.os.Binder;

/** Hands the bound DownloadService to GameManager (same process). */
public final class DownloadBinder extends Binder {
    private final DownloadService service;

    DownloadBinder(DownloadService service) {
        this.service = service;
    }

    public DownloadService getService() {
        return service;
    }
}
