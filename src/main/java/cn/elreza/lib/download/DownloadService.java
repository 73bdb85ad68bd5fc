/*
 * Runs the download engine inside an Android service and turns each engine callback into a Message
 * for a UI-side handler. onCreate builds the DownloadEngine, registers this service as every
 * listener, starts it, and then registers SD-card and network broadcast receivers. onDestroy
 * unregisters the receivers, posts a sync request to the engine and kills the process. Clients
 * bind to get a DownloadBinder, call setServiceHandler and setCallbackHandler, and then use the
 * public methods, most of which forward straight to the engine. Engine events go to serviceHandler
 * and network changes go to callbackHandler, so a client must set both handlers to hear
 * everything.
 */
package cn.elreza.lib.download;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import cn.elreza.game.emulator.ActivityHelper;
import cn.elreza.gamebox.data.GameTaskInfo;
import cn.elreza.lib.util.AppUtils;

import java.util.List;

/**
 * 下载服务
 * 
 * 
 */
public class DownloadService extends Service implements CreateStateListener, DeleteStateListener,
		TaskListListener, PauseStateListener, ResumeStateListener, StartFinishedListener, TaskStateListener {

	/**
	 * 下载引擎
	 */
	DownloadEngine engine = null;

	// 监听SDcard插拔状态广播
	private SDcardMonitorReceiver sdCardReceiver = null;
	// 监听网络状态广播
	private NetworkMonitorReceiver networkReceiver = null;

	// 当前网络状态
	int networkType = -1; // 0=3G, 1=WIFI
	// 当前网络名称，如“CMCC”，“chinanet”，或者wifi的SSID
	String currentNetworkName = null;

	/**
	 * 回调handler
	 */
	Handler callbackHandler = null;
	/**
	 * Receives every engine callback message. It stays null until setServiceHandler is called, and
	 * until then sendServiceMessage drops messages silently.
	 */
	private Handler serviceHandler = null;
	/**
	 * 回调数据
	 */
	private DownloadBinder binder = new DownloadBinder(this);
	/**
	 * Set to true at the start of onCreate and back to false in onDestroy just before the process
	 * is killed; it is static, so it describes the service for the whole process rather than one
	 * instance.
	 */
	private static boolean running;

	/**
	 * 给UI线程发消息
	 * 
	 * 
	 * @param message
	 *            消息
	 */
	private void sendServiceMessage(Message message) {
		// Messages built before a client has set a handler are lost rather than queued, so a
		// client that binds late misses earlier state changes.
		if (serviceHandler != null) {
			serviceHandler.sendMessage(message);
		}
	}

	/**
	 * 获取指定任务的状态.
	 * 
	 * 
	 * @param taskId
	 *            任务id
	 * @return 不存在返回 - 1
	 */
	public final int getTaskState(int taskId) {
		// Only this query guards against a null engine, answering -1 in that case; otherwise it
		// returns whatever engine.setMaxTaskCount gives for the task id.
		return (engine != null) ? (engine.setMaxTaskCount(taskId)) : (-1);
	}

	/**
	 * 获取任务对象.
	 * 
	 * 
	 * @param fileName
	 *            任务文件名
	 * @return 不存在返回null
	 */
	public final TaskInfo getTaskInfo(String fileName) {
		TaskInfo result = engine.findTaskByFileName(fileName);
		return result;
	}

	/**
	 * 关闭下载服务
	 */
	public final void shutdown() {
		stopSelf();
	}


	@Override
	public final void onPauseStateNotify(int state, int errorcode, TaskInfo info) {
		AppUtils.logInfo("func: onPauseStateNotify called");
		// Pause, create, resume and delete callbacks all put the engine's own state code straight
		// into what, so the receiving handler must tell these events apart by that code alone.
		Message msg = new Message();
		msg.what = state;
		msg.arg1 = errorcode;

		msg.obj = info;
		sendServiceMessage(msg);
	}


	@Override
	public final void onTaskStateChanged(int state, TaskInfo info) {
		AppUtils.logInfo("func: onTaskStateChanged called");
		Message msg = new Message();
		// Unlike the other callbacks, the state here travels in arg1 under the fixed code 112, so
		// the receiver switches on 112 and then reads arg1 for the state.
		msg.what = 112;
		msg.arg1 = state;
		msg.obj = info;
		sendServiceMessage(msg);
		if (state == 3 && ((GameTaskInfo)info.gameInfo)== null) {

		}
	}

	/**
	 * 设置回调handler.
	 * 
	 * 
	 * @param handler
	 *            Handler对象
	 */
	public final void setCallbackHandler(Handler handler) {
		callbackHandler = handler;
	}


	@Override
	public final void onTaskStateNotify(List list) {
		AppUtils.logInfo("func: onTaskStateNotify called");
		Message msg = new Message();
		// The whole task list travels as obj under code 101, and the receiver must cast it back to
		// a List.
		msg.what = 101;
		msg.obj = list;
		sendServiceMessage(msg);
	}

	/**
	 * 添加一个下载任务.
	 * 
	 * 
	 * @param item
	 *            加入到队列中
	 * @return true or false
	 */
	public final boolean startDownload(TaskInfo item) {
		boolean result = false;
		// When external storage is not mounted, the task never reaches the engine: a long toast is
		// shown and false is returned.
		if (!AppUtils.isExternalStorageMounted()) {
			AppUtils.showToast(this, "检测到sd卡不存在，不能下载", Toast.LENGTH_LONG);
		} else {
			result = engine.postTaskUpdate(item);
		}

		return result;
	}


	@Override
	public final void onStartFinished() {
		AppUtils.logInfo("func: onStartFinished called");
		Message msg = new Message();
		// Code 3389 carries no payload. After sending it, the engine's max task count is also
		// passed to ActivityHelper, so engine must already be set when this callback fires.
		msg.what = 3389;
		sendServiceMessage(msg);
		ActivityHelper.onDownloadEngineStarted(engine.getMaxTaskCount());
	}


	@Override
	public final void onResumeStateNotify(int state) {
		AppUtils.logInfo("func: onResumeStateNotify called");
		Message msg = new Message();
		msg.what = state;
		msg.arg1 = 0;
		msg.obj = null;
		sendServiceMessage(msg);
	}


	@Override
	public final void onCreateStateNotify(int state, int errorcode,
			TaskInfo info) {
		AppUtils.logInfo("func: onCreateStateNotify called");
		Message msg = new Message();
		msg.what = state;
		msg.arg1 = errorcode;

		msg.obj = info;
		sendServiceMessage(msg);
	}

	/**
	 * 设置service消息传递handler
	 * 
	 * 
	 * @param handler
	 *            消息传递handler
	 */
	public final void setServiceHandler(Handler handler) {
		// Can be replaced at any time; later messages then go to the new handler.
		serviceHandler = handler;
	}

	/**
	 * 获取下载路径.
	 * 
	 * 
	 * @return String
	 */
	public final String getDownloadPath() {
		return engine.getDownloadPath();
	}


	@Override
	public final void onDeleteStateNotify(int state) {
		AppUtils.logInfo("func: onDeleteStateListener called");
		Message msg = new Message();
		msg.what = state;
		sendServiceMessage(msg);
	}

	/**
	 * 获取已完成的任务.
	 * 
	 * 
	 * @return List
	 */
	public final List getTaskList() {
		return engine.getFinishedTasks();
	}

	/**
	 * 查询指定任务是否正在执行.
	 * 
	 * 
	 * @param taskId
	 *            任务id
	 * @return boolean
	 */
	public final boolean isTaskRunning(int taskId) {
		return engine.postErrorCode(taskId);
	}

	/**
	 * 获取未完成的任务.
	 * 
	 * 
	 * @return List
	 */
	public final List getPendingTasks() {
		return engine.getUnfinishedTasks();
	}

	/**
	 * 停止下载.
	 * 
	 * 
	 * @param taskId
	 *            任务id
	 * @return true or false
	 */
	public final boolean pauseTask(int taskId) {
		return engine.postRefreshRequest(taskId);
	}

	/**
	 * 全部暂停
	 */
	public final void pauseAll() {
		if (engine != null) {
			// Both bulk operations do nothing while engine is null, unlike the per-task methods,
			// which call engine directly.
			engine.startStatusPolling();
		}
	}

	/**
	 * 开始下载.
	 * 
	 * 
	 * @param id
	 *            任务id
	 * @return true or false
	 */

	public final boolean resumeTask(int id) {
		return engine.postErrorCode(id);
	}

	/**
	 * 获取任务对象.
	 * 
	 * 
	 * @param id
	 *            任务id
	 * @return 不存在返回null
	 */
	public final TaskInfo getTaskById(int id) {
		TaskInfo result = engine.getTaskInfoById(id);
		return result;
	}

	/**
	 * 全部开始
	 */
	public final void resumeAll() {
		if (engine != null) {
			engine.stopStatusPolling();
		}
	}

	/**
	 * 获取任务的进度.
	 * 
	 * 
	 * @param taskId
	 *            任务id
	 * @return 负数表示未下载或进度未知
	 */
	public final int getTaskProgress(int taskId) {
		return engine.getTaskState(taskId);
	}

	/**
	 * 获取手机的IMEI
	 * 
	 * 
	 * @return String
	 */
	public String getIMEI() {
		String ret;
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		ret = tm.getDeviceId();
		// A null or empty device id is replaced by a fixed 15-character value, so callers always
		// get a non-empty string.
		if (ret == null || "".equals(ret))
		{
			ret = "000000000000000"; // 15位数
		}

		return ret;
	}

	/**
	 * 获取系统信息
	 * 
	 * 
	 * @return String
	 */
	public String getSystemInfo() {
		// Joins SDK, release, manufacturer and model with underscores; for example SDK "8",
		// release "2.2", maker "X" and model "Y" give "8_2.2_X_Y". String.valueOf turns a null
		// field into "null" instead of throwing.
		String ret = new StringBuilder(String.valueOf(android.os.Build.VERSION.SDK)).append("_").toString();
		ret += new StringBuilder(String.valueOf(android.os.Build.VERSION.RELEASE)).toString(); // 系统版本号
		ret += "_";
		ret += new StringBuilder(String.valueOf(android.os.Build.MANUFACTURER)).toString(); // 手机制造商
		ret += "_";
		ret += new StringBuilder(String.valueOf(android.os.Build.MODEL)).toString(); // 手机型号
		return ret;
	}

	

	@Override
	public IBinder onBind(Intent intent) {
		// Every bind returns the same DownloadBinder, so all clients reach this one service
		// instance.
		AppUtils.logInfo("onBind<Action: " + intent.getAction() + ">");
		return binder;
	}

	@Override
	public void onCreate() {
		running = true;
		AppUtils.logInfo("onCreate");
		super.onCreate();

		// 建立下载引擎
		engine = new DownloadEngine(this);
		// All listeners are set before startEngine, so callbacks the engine raises once it is
		// running already have this service as their target.
		engine.setTaskStateListener((TaskStateListener) this);
		engine.setTaskPauseListener((PauseStateListener) this);
		engine.setTaskCreateListener((CreateStateListener) this);
		engine.setTaskDeleteListener((DeleteStateListener) this);
		engine.setTaskListListener((TaskListListener) this);
		engine.setTaskResumeListener(this);
		engine.setEngineListener(this);
		engine.startEngine();

		// 启动SDcard事件监听
		this.sdCardReceiver = new SDcardMonitorReceiver(this);
		IntentFilter sdcardfilter = new IntentFilter();
		sdcardfilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		sdcardfilter.addAction(Intent.ACTION_MEDIA_EJECT);
		sdcardfilter.addAction(Intent.ACTION_MEDIA_REMOVED);
		sdcardfilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		sdcardfilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		sdcardfilter.addAction(Intent.ACTION_MEDIA_UNMOUNTABLE);
		sdcardfilter.addAction(Intent.ACTION_MEDIA_SHARED);
		// Media broadcasts carry a file: URI, so the filter needs this data scheme or none of the
		// SD-card actions would match.
		sdcardfilter.addDataScheme("file");
		registerReceiver(sdCardReceiver, sdcardfilter);

		// 启动网络状态变化监听
		this.networkReceiver = new NetworkMonitorReceiver(this);
		// The connectivity broadcast needs no data scheme; the receiver queries
		// ConnectivityManager itself each time.
		IntentFilter netFilter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkReceiver, netFilter);
	}

	@Override
	public void onDestroy() {
		AppUtils.logInfo("onDestroy");
		super.onDestroy();
		// The receivers are unregistered before the process is killed, so no broadcast arrives
		// while the engine is being synced.
		unregisterReceiver(sdCardReceiver);
		unregisterReceiver(networkReceiver);
		engine.postSyncRequest();
		running = false;
		// 结束下载进程
		try {
			// Ends the whole process, so any engine threads stop with it; an exception here is
			// only printed.
			Process.killProcess(Process.myPid());
		} catch (Exception e) {
			e.printStackTrace();
		}		
		
	}
}
