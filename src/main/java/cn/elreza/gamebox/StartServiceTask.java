package cn.elreza.gamebox;

import android.content.Intent;

import cn.elreza.lib.de.DownloadService;
import cn.elreza.lib.util.Utils;

/**
 * Starts the download service and binds to it.
 */
final class StartServiceTask implements Runnable {
    final DownloadHelper helper;

    StartServiceTask(DownloadHelper helper) {
        this.helper = helper;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Intent downloadserviceintent = new Intent(this.helper.context, DownloadService.class);
        this.helper.context.startService(downloadserviceintent);
        // startService is asynchronous, so straight after it the service may not be reported as
        // running yet; the bind (BIND_AUTO_CREATE) connects once it is up.
        this.helper.serviceRunning = Utils.isServiceRunning(this.helper.context, DownloadService.class.getName());
        this.helper.bindDownloadService();
    }
}
