/*
 * Handles the engine's queued work on the MessageThread Looper, so every engine call made here
 * runs one at a time in arrival order. Each what code either does the work inline, as with
 * deleting files for 411, or forwards message arguments to a DownloadEngine method. Codes it does
 * not know are ignored.
 */
package cn.elreza.lib.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.elreza.lib.util.AppUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 消息队列处理器.
 * 
 * 
 * 
 */
final class MessageHandler
	extends Handler
{
    final MessageThread messageThread;

    
	MessageHandler(MessageThread thread)
	{
		super();
		this.messageThread = thread;
	}

	@Override
	public final void handleMessage(Message message) {
        switch (message.what)
        {
        case 411: 
            AppUtils.logInfo("DELETE_WIFI_FILE");
            // For 411, obj must be a Bundle holding "wifiFilePath" and "wifiTransferList". A null
            // list is skipped, but a null obj would throw.
            Bundle bundle = (Bundle)message.obj;
            String wifiFilePath= bundle.getString("wifiFilePath");
            ArrayList wifiList = (ArrayList)bundle.getStringArrayList("wifiTransferList");
            if(wifiList!= null){
                AppUtils.logInfo("DELETE_WIFI_FILE, wifiList = "+wifiList);
                for(int i = 0; i < wifiList.size(); ++i)
                {   
                    String item = (String)wifiList.get(i);
                    // The path is plain string concatenation with no separator, so wifiFilePath
                    // must end with one; for example "/sdcard/w/" plus "a.zip" gives
                    // "/sdcard/w/a.zip".
                    File file = new File(wifiFilePath+ item);
                    AppUtils.logInfo("DELETE_WIFI_FILE, file = "+file);
                    if(file.exists()){
                        AppUtils.logInfo("DELETE_WIFI_FILE, delete begin");
                        // The result of delete is not checked; a file that cannot be deleted is
                        // only logged around the attempt.
                        file.delete();
                        AppUtils.logInfo("DELETE_WIFI_FILE, delete end");
                    }
                }
            }
            break;
        case 404:
            DownloadEngine.access$900(this.messageThread.engine, message.arg1);
            break;
        case 500:
            // Code 500 reads both ints from the message data Bundle, not from arg1 or arg2, and
            // calls a static engine method.
            DownloadEngine.sendMessageHandler(message.getData().getInt("callBack"), message.getData().getInt("userData"));
            break;
        case 406:
            DownloadEngine.access$1000(this.messageThread.engine, message.arg1, message.arg2);
            break;
        case 403:
            DownloadEngine.access$1200(this.messageThread.engine, (TaskInfo)message.obj);
            break;
        case 413:
            // Code 413 is posted periodically by PeriodicCheckTask.
            DownloadEngine.access$1400(this.messageThread.engine);
            break;
        case 405:
            DownloadEngine.access$1500(this.messageThread.engine, message.arg1);
            break;
        case 415:
            DownloadEngine.access$1600(this.messageThread.engine);
            break;
        case 502:
            DownloadEngine.access$1700(this.messageThread.engine);
            break; 
    	    case 510:
    	    	// For codes 510 and 511, obj must be the matching report type; only its appId
    	    	// reaches the engine.
    	    	AppDownloadReport auto = (AppDownloadReport)message.obj;
    	    	this.messageThread.engine.reportAppDownload(auto.appId);
    	    	AppUtils.logInfo("REPORT_APP_DOWNLOAD");
    	    	break;
    	    case 511:
    	    	AppInstallReport autoInstall = (AppInstallReport)message.obj;
    	    	this.messageThread.engine.reportAppInstall(autoInstall.appId);
    	    	AppUtils.logInfo("REPORT_APP_INSTALL");
    	    	break;
    	    default:
    	    	break;

        }
    }
}
