/*
 * Runs the download engine inside an Android Service and relays its events to the UI as Messages.
 * onCreate builds the DownloadEngine, registers this service in every listener role and starts it;
 * each callback then becomes a Message posted to the handler from setMessageHandler, or is dropped
 * if none is set. Bound clients reach the service through DownloadBinder and drive tasks with
 * startTask, pauseTask, resumeTask and deleteTask, which delegate to the engine. Two receivers are
 * registered in onCreate and removed in onDestroy; they pass storage changes to the engine and
 * connectivity changes to listenerHandler.
 */
package cn.elreza.lib.de;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import cn.elreza.game.util.ConfigUtils;
import cn.elreza.gamebox.data.GameTaskInfo;
import cn.elreza.gamebox.data.cache.AppListLoader;
import cn.elreza.lib.util.Utils;

import java.util.List;

public class DownloadService extends Service implements DownloadListener2, TaskListener, ListListener, ErrorListener, ResultListener, MessageListener, StateListener {
    /**
     * Set true at the start of onCreate and back to false in onDestroy.
     */
    private static boolean running = false;
    /**
     * Null until onCreate runs; getTaskInfo, the task-list getters and the task commands use it
     * without a null check, so they need onCreate to have run first.
     */
    DownloadEngine engine = null;
    private SDcardMonitorReceiver sdcardReceiver = null;
    private NetworkMonitorReceiver networkReceiver = null;
    /**
     * Last connection kind seen by NetworkMonitorReceiver: -1 when neither mobile nor wifi is
     * connected (also the start value), 0 for mobile, 1 for wifi.
     */
    int networkType = -1;
    /**
     * Wifi SSID or mobile extra info recorded at the last connectivity change.
     */
    String networkName;
    /**
     * Receives only the connectivity messages built by NetworkMonitorReceiver; engine callbacks go
     * to messageHandler instead.
     */
    Handler listenerHandler = null;
    private Handler messageHandler = null;
    /**
     * One binder per service instance; onBind hands out this same object for every intent.
     */
    private DownloadBinder binder = new DownloadBinder(this);

    /**
     * Passing null stops delivery, so postMessage discards later engine callbacks.
     */
    public final void setMessageHandler(Handler msgHandler) {
        messageHandler = msgHandler;
    }

    private void postMessage(Message msg) {
        if (messageHandler != null) {
            messageHandler.sendMessage(msg);
        }
    }

    /**
     * Returns -1 while the engine has not been created, otherwise whatever the engine reports for
     * the new count.
     */
    public final int setMaxTaskCount(int count) {
        int result = -1;
        if (engine != null) {
            result = engine.setMaxTaskCount(count);
        }
        return result;
    }

    public final TaskInfo getTaskInfo(String fileName) {
        return engine.findTaskByFileName(fileName);
    }

    @Override
    public final void onTaskUpdate(int msgId, int arg1, TaskInfo taskInfo) {
        Message msg = new Message();
        msg.what = msgId;
        msg.arg1 = arg1;
        msg.obj = taskInfo;
        postMessage(msg);
    }

    @Override
    public final void onTaskResult(int resultCode, TaskInfo taskInfo) {
        Message msg = new Message();
        msg.what = 112;
        msg.arg1 = resultCode;
        msg.obj = taskInfo;
        postMessage(msg);

        // result code 3 sends the download statistic for the game
        String gameID = null;
        if (resultCode == 3) {
            // For code 3, extra must be a GameTaskInfo or null: null skips the statistic, and any
            // other type makes this cast throw ClassCastException.
            GameTaskInfo gameTaskInfo = (GameTaskInfo) taskInfo.extra;
            if (gameTaskInfo != null) {
                gameID = gameTaskInfo.mGameID;
                getIMEI();
                AppListLoader.sendDownloadStat(gameID);
            }
        }
    }

    @Override
    public final void onTaskProgress(int msgId, int arg1, TaskInfo taskInfo) {
        Message msg = new Message();
        msg.what = msgId;
        msg.arg1 = arg1;
        msg.obj = taskInfo;
        postMessage(msg);
    }

    /**
     * Set by the client that wants connectivity updates; while it is null, NetworkMonitorReceiver
     * builds its message but never sends it.
     */
    public final void setListenerHandler(Handler listenerHandler) {
        this.listenerHandler = listenerHandler;
    }

    public final List getCompletedTasks() {
        return engine.getCompletedTasks();
    }

    public final List getActiveTasks() {
        return engine.getActiveTasks();
    }

    /**
     * When the SD card is not mounted, the user sees a toast and false comes back without the
     * engine ever seeing the task; otherwise the engine's own result is returned.
     */
    public final boolean startTask(TaskInfo task) {
        if (!Utils.isSdCardMounted()) {
            Utils.showToast(this, "检测到sd卡不存在，不能下载", Toast.LENGTH_LONG);
            return false;
        } else {
            return engine.postAddTask(task);
        }
    }

    /**
     * Pause, resume and delete each hand the task id to the engine and return whatever boolean the
     * engine gives back.
     */
    public final boolean pauseTask(int taskId) {
        return engine.postPauseMessage(taskId);
    }

    public final boolean resumeTask(int taskId) {
        return engine.postResumeMessage(taskId);
    }

    public final boolean deleteTask(int taskId) {
        return engine.postDeleteMessage(taskId);
    }

    /**
     * Both timer calls do nothing while the engine does not exist yet.
     */
    public final void startRefreshTimer() {
        if (engine != null)
            engine.startRefreshTimer();
    }

    public final void stopRefreshTimer() {
        if (engine != null)
            engine.stopRefreshTimer();
    }

    @Override
    public final void onTaskListChanged(List taskList) {
        Message msg = new Message();
        msg.what = 101;
        msg.obj = taskList;
        postMessage(msg);
    }

    @Override
    public final void onNotify(int msgId) {
        Message msg = new Message();
        msg.what = msgId;
        msg.arg1 = 0;
        msg.obj = null;
        postMessage(msg);
    }

    @Override
    public final void onStateChanged(int state) {
        Message msg = new Message();
        msg.what = state;
        postMessage(msg);
    }

    @Override
    public final void onEngineStarted() {
        Message msg = new Message();
        msg.what = 3389;
        postMessage(msg);
        ConfigUtils.saveMaxTaskCount(engine.getMaxTaskCount());
    }

    /**
     * Asks Android to stop this service; onDestroy follows once no client is still bound.
     */
    public final void stopDownloadService() {
        stopSelf();
    }

    /**
     * Returns the device id from TelephonyManager, or the fixed default string when that id is
     * null or empty.
     */
    public String getIMEI() {
        String imei = "000000000000000";
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String _imei = telephonyManager.getDeviceId();
        if (!(_imei == null || "".equals(_imei))) {
            imei = _imei;
        }
        return imei;
    }

    /**
     * Joins SDK level, release name, manufacturer and model with underscores, in that order;
     * underscores inside a field are kept, so splitting the result on underscores can give more
     * than four parts.
     */
    public String getSystemInfo() {
        String systemInfo = Build.VERSION.SDK_INT + "_";
        systemInfo += Build.VERSION.RELEASE + "_";
        systemInfo += Build.MANUFACTURER + "_";
        systemInfo += Build.MODEL;
        return systemInfo;
    }

    @Override
    public IBinder onBind(Intent intent) {
        String bindLog = "onBind<Action: " + intent.getAction() + ">";
        return binder;
    }

    @Override
    public void onRebind(Intent intent) {
        String rebindLog = "onRebind<Action: " + intent.getAction() + ">";
        super.onRebind(intent);
    }

    @Override
    public void onCreate() {
        running = true;
        super.onCreate();

        engine = new DownloadEngine(this);
        engine.setStateListener(this);
        engine.setErrorListener(this);
        engine.setDownloadListener(this);
        engine.setTaskListener(this);
        engine.setListListener(this);
        engine.setResultListener(this);
        engine.setMessageListener(this);
        engine.startEngine();
        sdcardReceiver = new SDcardMonitorReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTABLE);
        intentFilter.addAction(Intent.ACTION_MEDIA_SHARED);
        // Media broadcasts carry a file URI as data, and an IntentFilter without a matching data
        // scheme rejects intents that have data, so without this line none of the actions above
        // would arrive.
        intentFilter.addDataScheme("file");
        registerReceiver(sdcardReceiver, intentFilter);
        networkReceiver = new NetworkMonitorReceiver(this);
        // Each connectivity change is classified by NetworkMonitorReceiver, which reads and
        // updates this service's network fields.
        IntentFilter intentFilter2 = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, intentFilter2);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(sdcardReceiver);
        unregisterReceiver(networkReceiver);

        engine.postRefresh();
        running = false;
        try {
            int pid = android.os.Process.myPid();
            android.os.Process.killProcess(pid);
        } catch (Exception e) {
            Utils.logError("DownloadService", "", e);
        }
    }

    /**
     * Classifies each connectivity change as none, wifi or mobile, updates the service's
     * networkType and networkName, and sends listenerHandler a message with what 1003 and the
     * result in arg1.
     */
    public static class NetworkMonitorReceiver extends BroadcastReceiver {
        final DownloadService service;

        public NetworkMonitorReceiver(DownloadService downloadservice) {
            super();
            service = downloadservice;
        }

        /**
         * A null NetworkInfo, which getNetworkInfo returns for a network type the device lacks,
         * counts as disconnected.
         */
        private static boolean isNetworkConnected(NetworkInfo info) {
            boolean is_connected = false;

            if (info != null) {
                is_connected = info.isConnected();
            }
            return is_connected;
        }

        /**
         * Null info yields an empty string; getExtraInfo itself may still return null.
         */
        private static String getNetworkExtraInfo(NetworkInfo info) {
            String strInfo = "";

            if (info != null) {
                strInfo = info.getExtraInfo();
            }
            return strInfo;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager conn_manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mobile_info = conn_manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifi_info = conn_manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                Message msg = new Message();
                msg.what = 1003;

                // Wifi is tested before mobile, so with both connected the wifi branch wins: arg1
                // is 1005 and networkType becomes 1. With neither connected, arg1 is 1006 and
                // networkType resets to -1.
                if (!(isNetworkConnected(mobile_info)) && !(isNetworkConnected(wifi_info))) {
                    service.networkType = -1;
                    msg.arg1 = 1006;
                } else if (isNetworkConnected(wifi_info)) {
                    // Coming from no network or from mobile, the current SSID is simply recorded.
                    if (-1 == service.networkType) {
                        WifiManager wifiManager = (WifiManager) service.getSystemService(Context.WIFI_SERVICE);
                        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                        service.networkName = wifiInfo.getSSID();
                        msg.arg1 = 1005;
                    } else if (service.networkType == 0) {
                        WifiManager wifiManager = (WifiManager) service.getSystemService(Context.WIFI_SERVICE);
                        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                        service.networkName = wifiInfo.getSSID();
                        msg.arg1 = 1005;
                    } else if (service.networkType == 1) {
                        WifiManager wifiManager = (WifiManager) service.getSystemService(Context.WIFI_SERVICE);
                        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                        String wifiName = wifiInfo.getSSID();
                        if ((service.networkName != null || wifiName == null)
                                && (service.networkName == null || wifiName == null || service.networkName.equalsIgnoreCase(wifiName))
                                && service.networkName != null && wifiName != null) {
                            service.networkName.equalsIgnoreCase(wifiName);
                        }
                        service.networkName = wifiName;
                        msg.arg1 = 1005;
                    }
                    // Set only after the inner checks, because they branch on the previous type.
                    service.networkType = 1;

                } else if (isNetworkConnected(mobile_info)) {
                    // Each mobile case stores the network's extra info as the name and reports
                    // arg1 1004.
                    if (-1 == service.networkType) {
                        service.networkName = getNetworkExtraInfo(mobile_info);
                        msg.arg1 = 1004;
                    } else if (service.networkType == 0) {
                        String extraInfo = getNetworkExtraInfo(mobile_info);
                        if ((service.networkName != null || extraInfo == null)
                                && (service.networkName == null || extraInfo == null || service.networkName.equalsIgnoreCase(extraInfo))
                                && service.networkName != null && extraInfo != null) {
                            service.networkName.equalsIgnoreCase(extraInfo);
                        }
                        service.networkName = extraInfo;
                        msg.arg1 = 1004;
                    } else if (service.networkType == 1) {
                        service.networkName = getNetworkExtraInfo(mobile_info);
                        msg.arg1 = 1004;
                    }
                    // Likewise set only after the branches that read the previous value.
                    service.networkType = 0;
                }

                // The message is built in every case but dropped while no listener handler is set.
                if (service.listenerHandler != null) {
                    service.listenerHandler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * Bad removal, removed and unmounted report false to engine.onSdcardChanged, and mounted reports
     * true. Eject and shared are ignored, and unmountable only shows a toast; these three leave the
     * engine's state unchanged.
     */
    public static class SDcardMonitorReceiver extends BroadcastReceiver {
        final DownloadService service;

        public SDcardMonitorReceiver(DownloadService downloadservice) {
            super();
            service = downloadservice;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_MEDIA_BAD_REMOVAL)) {
                Utils.showToast(context, "SD卡被拔出！", Toast.LENGTH_SHORT);

                // service.engine exists here because onCreate creates it before registering this
                // receiver.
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
}
