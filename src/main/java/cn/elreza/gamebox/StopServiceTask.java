/*
 * Stops the download service only while the helper is not bound to it, and after stopping it lets
 * the helper react through handleServiceStopped.
 */
package cn.elreza.gamebox;

import android.content.Intent;

import cn.elreza.lib.de.DownloadService;

final class StopServiceTask implements Runnable {
    final DownloadHelper helper;

    StopServiceTask(DownloadHelper helper) {
        this.helper = helper;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // only stop the service when nothing is bound to it
        if (!this.helper.serviceBound) {
            Intent downloadserviceintent = new Intent(this.helper.context, DownloadService.class);
            this.helper.context.stopService(downloadserviceintent);
            this.helper.handleServiceStopped();
        }
    }
}
