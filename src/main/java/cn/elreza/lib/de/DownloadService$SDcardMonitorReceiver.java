package cn.elreza.lib.de;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import cn.elreza.lib.util.Utils;

/**
 * Bad removal, removed and unmounted report false to engine.onSdcardChanged, and mounted reports
 * true. Eject and shared are ignored, and unmountable only shows a toast; these three leave the
 * engine's state unchanged.
 */
public class DownloadService$SDcardMonitorReceiver extends BroadcastReceiver {
    final DownloadService service;

    public DownloadService$SDcardMonitorReceiver(DownloadService downloadservice) {
        super();
        service = downloadservice;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_MEDIA_BAD_REMOVAL)) {
            Utils.showToast(context, "SD卡被拔出！", Toast.LENGTH_SHORT);

            // Relies on service.engine, which onCreate creates before this receiver is registered.
            service.engine.onSdcardChanged(false);
            return;
        }

        if (intent.getAction().equals(Intent.ACTION_MEDIA_EJECT)) {
            return;
        }

        if (intent.getAction().equals(Intent.ACTION_MEDIA_REMOVED)) {
            Utils.showToast(context, "SD卡已移除！", Toast.LENGTH_SHORT);

            service.engine.onSdcardChanged(false);
            return;
        }

        if (intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)) {
            Utils.showToast(context, "SD卡已插入！", Toast.LENGTH_SHORT);
            service.engine.onSdcardChanged(true);
            return;
        }

        if (intent.getAction().equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
            Utils.showToast(context, "SD卡未安装！", Toast.LENGTH_SHORT);

            service.engine.onSdcardChanged(false);
            return;
        }

        if (intent.getAction().equals(Intent.ACTION_MEDIA_UNMOUNTABLE)) {
            Utils.showToast(context, "SD卡未安装！", Toast.LENGTH_SHORT);
            return;
        }

        if (intent.getAction().equals(Intent.ACTION_MEDIA_SHARED)) {
            return;
        }
    }
}
