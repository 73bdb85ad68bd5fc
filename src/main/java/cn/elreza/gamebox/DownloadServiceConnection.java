/*
 * Ties the helper's state to the download service's binding: on connect it stores the service,
 * marks it bound, routes both service handlers to the helper's callback and then tells the
 * listener; on disconnect it undoes those steps.
 */
package cn.elreza.gamebox;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.elreza.lib.de.DownloadBinder;

final class DownloadServiceConnection implements ServiceConnection {
    final DownloadHelper helper;

    DownloadServiceConnection(DownloadHelper helper) {
        this.helper = helper;
    }

    @Override // android.content.ServiceConnection
    public final void onServiceConnected(ComponentName name, IBinder service) {
        this.helper.downloadService = ((DownloadBinder) service).getService();
        this.helper.serviceBound = true;
        // The handlers are set before onServiceReady, so messages sent by the service after the
        // listener reacts reach the callback.
        this.helper.downloadService.setMessageHandler(this.helper.callback);
        this.helper.downloadService.setListenerHandler(this.helper.callback);
        this.helper.listener.onServiceReady();
    }

    @Override // android.content.ServiceConnection
    public final void onServiceDisconnected(ComponentName name) {
        this.helper.listener.onServiceLost();
        this.helper.handleServiceDisconnected();
        // Clearing the handlers needs the service reference, so it comes before the field is set
        // to null.
        this.helper.downloadService.setMessageHandler(null);
        this.helper.downloadService.setListenerHandler(null);
        DownloadHelper downloadhelper = this.helper;
        downloadhelper.downloadService = null;
        downloadhelper.serviceBound = false;
    }
}
