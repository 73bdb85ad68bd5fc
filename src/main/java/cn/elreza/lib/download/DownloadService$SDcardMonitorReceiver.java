/*
 * Reacts to SD-card broadcasts for the owning service by showing a short toast and telling the
 * engine whether the card can be used. Bad removal, removal and unmount report false, mount
 * reports true, and eject, unmountable and shared only log or toast without telling the engine.
 */
package cn.elreza.lib.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import cn.elreza.lib.util.AppUtils;

/**
 * SD卡状态监听器.
 */
public class DownloadService$SDcardMonitorReceiver extends BroadcastReceiver
{

	final DownloadService service;

	public DownloadService$SDcardMonitorReceiver(DownloadService aservice)
	{
		super();
		service = aservice;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		AppUtils.logInfo("SDcardMonitorReceiver onReceive intent.getAction() : " + intent.getAction());
		if (intent.getAction().equals(Intent.ACTION_MEDIA_BAD_REMOVAL))
		{
			AppUtils.showToast(context, "SD卡被拔出！", Toast.LENGTH_SHORT);
	        AppUtils.logInfo("sdCardOperated(false) android.intent.action.MEDIA_BAD_REMOVAL");
		    // The engine is reached through service.engine, which is only set in onCreate before
		    // this receiver is registered.
		    service.engine.notifySdcardOperated(false);
		}
		else if (intent.getAction().equals(Intent.ACTION_MEDIA_EJECT))
		{
	        AppUtils.logInfo("android.intent.action.MEDIA_EJECT");
		}
		else if (intent.getAction().equals(Intent.ACTION_MEDIA_REMOVED))
		{
			AppUtils.showToast(context, "SD卡已移除！", Toast.LENGTH_SHORT);
	        AppUtils.logInfo("sdCardOperated(false) android.intent.action.MEDIA_REMOVED");
		    service.engine.notifySdcardOperated(false);
		}
		else if (intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED))
		{
			AppUtils.showToast(context, "SD卡已插入！", Toast.LENGTH_SHORT);
			AppUtils.logInfo("sdCardOperated(true) android.intent.action.MEDIA_MOUNTED");
	        // Mount is the only action that reports the card as usable again.
	        service.engine.notifySdcardOperated(true);
		}
		else if (intent.getAction().equals(Intent.ACTION_MEDIA_UNMOUNTED))
		{
			AppUtils.showToast(context, "SD卡未安装！", Toast.LENGTH_SHORT);
			AppUtils.logInfo("sdCardOperated(false) android.intent.action.MEDIA_UNMOUNTED");
			service.engine.notifySdcardOperated(false);
		}
		else if (intent.getAction().equals(Intent.ACTION_MEDIA_UNMOUNTABLE))
		{
			AppUtils.showToast(context, "SD卡未安装！", Toast.LENGTH_SHORT);
			// Shows the same toast as unmount but leaves the engine state as it is.
			AppUtils.logInfo("android.intent.action.MEDIA_UNMOUNTABLE");
		}
		else if(intent.getAction().equals(Intent.ACTION_MEDIA_SHARED))
        {
			AppUtils.logInfo("android.intent.action.MEDIA_SHARED");
        }
	}

}
