/*
 * Executes engine commands on the engine thread. DownloadThread creates it right after
 * Looper.prepare, so the no-argument Handler constructor binds it to that thread's Looper, and
 * every case below runs there one message at a time. The code in what selects an engine call, with
 * a task id in arg1 or a payload in obj or the data Bundle; unknown codes are ignored.
 */
package cn.elreza.lib.de;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.util.ArrayList;

final class MessageHandler extends Handler {

    final DownloadThread downloadThread;

    MessageHandler(DownloadThread downloadthread) {
        super();
        downloadThread = downloadthread;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 404:
                DownloadEngine.pauseDownloadTaskByTaskId(downloadThread.engine, message.arg1);
                break;

            case 403:
                DownloadEngine.nCreateDownloadTask(downloadThread.engine, (TaskInfo) message.obj);
                break;

            case 406:
                // deleteTask receives both arg1 and arg2, while pause and resume use only arg1.
                downloadThread.engine.deleteTask(message.arg1, message.arg2);
                break;

            case 413:
                DownloadEngine.updateDownloadingTasks(downloadThread.engine);
                break;

            case 405:
                DownloadEngine.resumeDownloadTaskByTaskId(downloadThread.engine, message.arg1);
                break;

            case 415:
                DownloadEngine.clearCompletedTasks(downloadThread.engine);
                break;

            case 502:
                DownloadEngine.uninitEngine(downloadThread.engine);
                break;

            case 411: {
                String wifiFilePath = null;
                // obj must be a Bundle here; a missing transfer list skips the deletion loop
                // entirely.
                Bundle wifiBundle = (Bundle) message.obj;
                wifiFilePath = wifiBundle.getString("wifiFilePath");
                ArrayList wifiList = wifiBundle.getStringArrayList("wifiTransferList");
                // 删除与速传传输相关的文件
                if (wifiList != null) {
                    for (int i = 0; i < wifiList.size(); i++) {
                        String fileName = (String) wifiList.get(i);
                        // The path is plain concatenation, so wifiFilePath must end with a
                        // separator: "dir/" and "a.apk" give "dir/a.apk", but "dir" gives
                        // "dira.apk".
                        File file = new File(wifiFilePath + fileName);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }
            }
            break;

            case 500: {
                Bundle tempBundle = message.getData();
                // Keys absent from the data Bundle read as 0.
                int callBack = tempBundle.getInt("callBack");
                int userData = tempBundle.getInt("userData");
                DownloadEngine.sendMessageHandler(callBack, userData);
            }
            break;

            case 510:
            {
                // obj must be an AppDownloadReport for 510, and an AppInstallReport for 511, or
                // the cast throws ClassCastException.
                AppDownloadReport report = (AppDownloadReport)message.obj;
                downloadThread.engine.reportAppDownload(report.appId);
            }
            break;

            case 511:
            {
                AppInstallReport report = (AppInstallReport)message.obj;
                downloadThread.engine.reportAppInstall(report.packageName);
            }
            break;

            default:
                break;
        }

    }
}
