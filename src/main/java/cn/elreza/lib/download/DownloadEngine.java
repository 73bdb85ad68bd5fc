/*
 * Wraps a native download library: the native side creates, pauses, resumes and destroys tasks,
 * and calls back into addTaskItem and taskStateChangedNotify to fill and update taskList, the
 * in-memory list of TaskInfo objects. Callers post requests as Handler messages through the post
 * methods, and the *ByTaskId methods do the native call and then report a status code to the
 * matching listener. initEngine must run after construction and before task operations, since it
 * initialises the native side, sets the download directory and loads existing tasks. releaseEngine
 * undoes this by stopping the timers, calling uninit and quitting the message looper.
 */
package cn.elreza.lib.download;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.elreza.gamebox.data.GameBasicInfo;
import cn.elreza.gamebox.data.GameTaskInfo;
import cn.elreza.lib.util.Utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

/**
 * 下载引擎
 */
public class DownloadEngine {

    /**
     * Working path passed to native init; task files go to downloadDir instead.
     */
    String downloadPath;

    /**
     * Monitor held only by clearFinishedTasks; other taskList users synchronize on taskList
     * itself.
     */
    Object lock = new Object();

    /**
     * Scratch record whose progress fields updateDownloadingTasks copies into running tasks after
     * gettaskrunningstatus returns 0.
     */
    public TaskInfo mTaskInfo = new TaskInfo();

    /**
     * Scratch record that getTaskInfoById copies from after getdownloadtaskinfo returns 0.
     */
    public TaskInfo mDownloadTaskInfo = new TaskInfo();

    Context context;

    // 本地task任务列表
    List taskList;

    /**
     * Reused result list: getUnfinishedTasks clears and refills this same object on every call.
     */
    private List unfinishedTaskList;

    /**
     * Reused result list: getFinishedTasks clears and refills this same object on every call.
     */
    private List finishedTaskList;

    String downloadDir;

    /**
     * Id copied into a task by createDownloadTask after createtask succeeds, instead of using
     * createtask's return value, which is only a status.
     */
    int mTaskId = 0;

    private int taskIndex = -1;

    Timer updateTimer;

    Timer checkTimer;

    CreateStateListener taskCreateListener;

    DeleteStateListener taskDeleteListener;

    PauseStateListener taskPauseListener;

    ResumeStateListener taskResumeListener;

    TaskListListener taskListListener;

    StartFinishedListener engineListener;

    private TaskStateListener taskStateListener;

    /**
     * Target of every post method; while it is null those methods send nothing.
     */
    Handler messageQueue;

    /**
     * True from the end of initEngine until releaseEngine starts; gates notifySdcardOperated so
     * native code is not called outside that window.
     */
    boolean initialized = false;

    private MessageThread engineThread;

    Timer statusTimer = null;

    private static int nativeKey;

    static {
        // The four libraries load when the class loads, before any native method here can be
        // called.
        System.loadLibrary("common");
        System.loadLibrary("xml");
        System.loadLibrary("de");
        System.loadLibrary("gb_manager");
        nativeKey = 15647;
    }

    final native int init(Context context, DownloadEngine engine, String downloadPath, String versionName, int flags);

    final native int createtask(String url, String name, String path, String fileName, long fileSize, int parallel, String extra);

    final native int gettaskrunningstatus(int taskId);

    final native int pausetask(int taskId);

    final native int resumetask(int taskId);

    final native int destroytask(int taskId, boolean isPause);

    final native int setdownloadpath(String path);

    final native int uninit();

    // 设置下载路径
    private void setDownloadDir(String dir) {
        // Besides storing it, the directory is handed to Utils so other code sees the same path.
        this.downloadDir = dir;
        Utils.setDownloadPath(dir);
    }

    public DownloadEngine(Context context) {
        Utils.log("DownloadEngine start ");
        this.context = context;
        this.taskList = new ArrayList();
        this.unfinishedTaskList = new ArrayList();
        this.finishedTaskList = new ArrayList();
        // 获取游戏盒子特定的下载路径
        final String sdcardRoot = Utils.getSdcardRoot();
        // Adds a trailing slash only when missing, so the joined paths never get a double or
        // missing separator; for example "/mnt/sdcard" gives downloadDir
        // "/mnt/sdcard/VSGameBox/roms/".
        final String downloadRoot = sdcardRoot.endsWith("/") ? sdcardRoot : (sdcardRoot + "/");
        downloadPath = downloadRoot + "VSGameBox/Download/";
        setDownloadDir(downloadRoot + "VSGameBox/roms/");

        Utils.log("DownloadEngine end ");
    }

    /**
     * 初始化下载引擎，并销毁已完成但文件或游戏信息丢失的任务
     */
    void initEngine() {
        String versionName = "";
        // If the package lookup fails, versionName stays "" and native init still runs.
        try {
            versionName = context.getPackageManager().getPackageInfo("cn.elreza.gamebox", 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("DownloadEngine", e.getMessage());
        }
        init(context, this, downloadPath, versionName, 0);
        // Order matters: the native side must be initialised before the path is set and before
        // getAllTasks loads the stored tasks into taskList.
        setdownloadpath(downloadDir);
        getAllTasks();
        List invalidTasks = new ArrayList();
        synchronized (taskList) {
            for (Object item : taskList) {
                TaskInfo task = (TaskInfo) item;
                // A task in state 3 (logged as SUCCESS) is kept only if its file still exists in
                // downloadDir and its game info parsed; otherwise it is destroyed with isPause
                // true.
                if (task.mTaskState == 3
                        && (!Utils.fileExists(downloadDir + task.mFileName) || task.gameInfo == null)) {
                    invalidTasks.add(task);
                }
            }
        }
        // Destroys the collected tasks after the taskList lock is released, so the native calls
        // run outside the synchronized block.
        for (Object item : invalidTasks) {
            destroytask(((TaskInfo) item).mTaskId, true);
            synchronized (taskList) {
                taskList.remove(item);
            }
        }
        initialized = true;
    }

    void pauseDownloadTaskByTaskId(int taskId) {
        int index = indexOfTaskId(taskId);
        // An unknown id is reported as 114 with a null task; otherwise the listener gets 108 when
        // pausetask returns 0 and 109 with the native code when it does not.
        if (-1 == index) {
            if (taskPauseListener != null) {
                taskPauseListener.onPauseState(114, 0, null);
            }
        } else {
            TaskInfo task = (TaskInfo) taskList.get(index);
            Utils.log("Func:pauseDownloadTaskByTaskId, pausetask begin");
            int ret = pausetask(taskId);
            Utils.log("Func:pauseDownloadTaskByTaskId, pausetask end, ret = " + ret);
            if (taskPauseListener != null) {
                taskPauseListener.onPauseState(ret != 0 ? 109 : 108, ret, task);
            }
        }
    }

    void deleteDownloadTaskByTaskId(int taskId, int deleteMode) {
        Utils.log("start deleteDownloadTask - : " + taskId);
        int index = indexOfTaskId(taskId);
        if (index == -1) {
            if (taskDeleteListener != null) {
                taskDeleteListener.onDeleteState(114);
            }
            Utils.log(" quit deleteDownloadTask -");
        } else {
            try {
                // The task leaves the Java list first, so it is gone even if the native pause or
                // destroy misbehaves; a removal exception is printed and deletion continues.
                removeTaskAt(index);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Utils.log("deleteDownloadTask 1");
            // Only deleteMode 1 passes isPause true to destroytask; postDeleteTask always sends 1.
            boolean isPause = 1 == deleteMode;
            Utils.log("Func:deleteDownloadTaskByTaskId, pausetask begin");
            // The task is paused before destroytask, the same order initEngine's destroy does not
            // use; listeners then get 7, or 114 if the id was unknown.
            pausetask(taskId);
            Utils.log("Func:deleteDownloadTaskByTaskId, pausetask end");
            Utils.log("Func:deleteDownloadTaskByTaskId, destroytask begin");
            destroytask(taskId, isPause);
            Utils.log("Func:deleteDownloadTaskByTaskId, destroytask end");
            if (taskDeleteListener != null) {
                taskDeleteListener.onDeleteState(7);
            }
            Utils.log("end deleteDownloadTask -" + taskId);
        }
    }

    void createDownloadTask(TaskInfo task) {
        Utils.log("nCreateDownloadTask fileName = " + task.mFileName);
        Utils.log("Func:nCreateDownloadTask, createtask begin");
        GameTaskInfo gameTaskInfo = (GameTaskInfo) task.gameInfo;
        GsonBuilder builder = new GsonBuilder();
        // Only fields marked with Gson's Expose annotation are written, matching the parser setup
        // in addTaskItem so the stored extra data can be read back.
        builder.excludeFieldsWithoutExposeAnnotation();
        String userData = builder.create().toJson(gameTaskInfo);
        // Files are always created in downloadDir, whatever path the task itself carries.
        int ret = createtask(task.url, task.taskName, downloadDir, task.mFileName, task.fileSize, task.parallelCount,
                userData);
        Utils.log("Func:nCreateDownloadTask, createtask end, ret = " + ret + "userdata=" + userData);
        // Nonzero return reports 105 with the native code and the task is not added; success
        // stores the id, adds the task at index 0 of taskList and reports 104.
        if (ret != 0) {
            if (taskCreateListener != null) {
                taskCreateListener.onCreateState(105, ret, task);
            }
            Utils.log("createDownloadTaskByUrl TaskInfo.ADD_TASK_FAILED ret : " + ret);
        } else {
            task.mTaskId = mTaskId;
            task.supportsResume = false;
            addTaskToList(task);
            if (taskCreateListener != null) {
                taskCreateListener.onCreateState(104, ret, task);
            }
            Utils.log("==createDownloadTaskByUrl TaskInfo.ADD_TASK_SUCCESS :" + task.mFileName);
        }
    }

    /**
     * Builds the list of tasks not in state 3 and refreshes progress for state-1 tasks; because
     * the list holds the same objects, the listener sees the refreshed values.
     */
    void updateDownloadingTasks() {
        List downloadingTasks = new ArrayList();
        for (int i = 0; i < taskList.size(); i++) {
            TaskInfo task = (TaskInfo) taskList.get(i);
            if (task != null) {
                if (task.mTaskState != 3) {
                    downloadingTasks.add(task);
                }
                // Progress fields are copied only when the native status call returns 0, otherwise
                // the task keeps its old numbers.
                if (task.mTaskState == 1 && gettaskrunningstatus(task.mTaskId) == 0) {
                    task.downloadedSize = mTaskInfo.downloadedSize;
                    task.fileSize = mTaskInfo.fileSize;
                    task.mTaskState = mTaskInfo.mTaskState;
                    task.mDownloadSpeed = mTaskInfo.mDownloadSpeed;
                    Utils.log("Func:updateDownloadingTasks, speed = " + task.mDownloadSpeed);
                    Utils.log("Func:updateDownloadingTasks, fileSize = " + task.fileSize);
                }
            }
        }
        if (taskListListener != null) {
            taskListListener.onTaskListChanged(downloadingTasks);
        }
    }

    void resumeDownloadTaskByTaskId(int taskId) {
        int index = indexOfTaskId(taskId);
        if (-1 == index) {
            if (taskResumeListener != null) {
                taskResumeListener.onResumeState(114);
            }
        } else {
            taskList.get(index);
            Utils.log("Func:resumeDownloadTaskByTaskId, resumetask begin");
            int ret = resumetask(taskId);
            Utils.log("Func:resumeDownloadTaskByTaskId, resumetask end, ret = " + ret);
            // Return 0 reports 110; 102436 is also treated as success after one extra pause and
            // resume; any other nonzero value reports 111. An unknown id reports 114.
            if (ret != 0 && ret != 102436) {
                if (taskResumeListener != null) {
                    taskResumeListener.onResumeState(111);
                }
            } else {
                if (ret == 102436) {
                    pausetask(taskId);
                    resumetask(taskId);
                }
                if (taskResumeListener != null) {
                    taskResumeListener.onResumeState(110);
                }
            }
        }
    }

    /**
     * 清除已完成的任务，并删除下载目录中不属于任何任务的文件
     */
    void clearFinishedTasks() {
        String extension = null;
        synchronized (lock) {
            Utils.log("mDownloadTask.size() = " + taskList.size());
            int size = taskList.size();
            for (int i = 0; i < size; i++) {
                TaskInfo task = (TaskInfo) taskList.get(i);
                if (task != null) {
                    // The extension comes from the first non-null task whose name has a dot, from
                    // its last dot on; for "game.zip" it is ".zip".
                    if (extension == null && task.mFileName.lastIndexOf('.') != -1) {
                        extension = task.mFileName.substring(task.mFileName.lastIndexOf('.'));
                    }
                    if (task.mTaskState == 3) {
                        Utils.log("destroytask in");
                        destroytask(task.mTaskId, true);
                        Utils.log("destroytask out");
                    }
                }
            }
            // Removes one finished task per pass and rescans from index 0, since each removal
            // shifts later indices; the loop ends when a full scan removes nothing.
            while (taskList.size() > 0) {
                int i;
                for (i = 0; i < taskList.size(); i++) {
                    TaskInfo task = (TaskInfo) taskList.get(i);
                    if (task != null && task.mTaskState == 3) {
                        try {
                            removeTaskAt(i);
                            break;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (i == taskList.size()) {
                    break;
                }
            }
            // With an empty task list no extension was found and ".apk" is used.
            String fileExtension = extension == null ? ".apk" : extension;
            List fileNames = Utils.listFileNames(downloadDir);
            for (int i = 0; i < fileNames.size(); i++) {
                String fileName = (String) fileNames.get(i);
                // A file matches if the extension appears anywhere in its name; for "foo.zip.tmp"
                // with ".zip" the base name is "foo", and the file is kept if any remaining task's
                // file name contains "foo".
                int indexOf = fileName.indexOf(fileExtension);
                if (indexOf != -1) {
                    String baseName = fileName.substring(0, indexOf);
                    boolean inUse = false;
                    for (int j = 0; j < taskList.size(); j++) {
                        if (((TaskInfo) taskList.get(j)).mFileName.contains(baseName)) {
                            inUse = true;
                            break;
                        }
                    }
                    if (!inUse) {
                        File file = new File(downloadDir + fileName);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }
            }
        }
        // Listeners get 8 after the whole cleanup, even if no task or file was removed.
        if (taskDeleteListener != null) {
            taskDeleteListener.onDeleteState(8);
        }
    }

    void releaseEngine() {
        // Cleared first so notifySdcardOperated stops reaching native code during shutdown; the
        // timers are cancelled before uninit so no polling runs against a released native side.
        initialized = false;
        if (statusTimer != null) {
            statusTimer.cancel();
            statusTimer = null;
        }
        if (checkTimer != null) {
            checkTimer.cancel();
            checkTimer = null;
        }
        if (updateTimer != null) {
            updateTimer.cancel();
            updateTimer = null;
        }
        uninit();
        if (messageQueue != null) {
            // Quitting the looper stops the thread that handles posted messages; messages still
            // queued are not handled.
            messageQueue.getLooper().quit();
        }
    }

    /**
     * Linear search returning the first position whose mTaskId matches, or -1; it does not lock
     * taskList.
     */
    final int indexOfTaskId(int taskId) {
        int index = -1;
        for (int j = 0; j < taskList.size(); ++j) {
            if (((TaskInfo) taskList.get(j)).mTaskId == taskId) {
                index = j;
                break;
            }
        }
        return index;
    }

    /**
     * 从下载任务列表中删除对应任务
     * 
     * @param index 任务在列表中的位置
     */
    final void removeTaskAt(int index) {
        Utils.log("removeTaskFromDownloadTask , index = " + index);
        synchronized (taskList) {
            this.taskList.remove(index);
        }
    }

    /**
     * 把一个任务添加到下载任务列表中的0位置
     * 
     * @param taskinfo
     */
    private void addTaskToList(TaskInfo taskinfo) {
        // New tasks go to the front, so taskList holds the newest task at index 0.
        synchronized (taskList) {
            taskList.add(0, taskinfo);
        }
        Utils.log("==addTaskToDownloadTask :" + taskinfo.mFileName);

    }

    /**
     * 获取当前所有任务中还没完成的任务
     * 
     * @return
     */
    public final List getUnfinishedTasks() {
        // Locks the result list, then taskList, the same order as getFinishedTasks; callers
        // holding an earlier result see it change on the next call.
        synchronized (unfinishedTaskList) {
            unfinishedTaskList.clear();
            synchronized (taskList) {
                Iterator task = this.taskList.iterator();
                while (task.hasNext()) {
                    TaskInfo localTask = (TaskInfo) task.next();
                    if (localTask.mTaskState != 3) {
                        unfinishedTaskList.add(localTask);
                    }
                }
            }
        }
        return unfinishedTaskList;
    }

    final native int getAllTasks();

    public final void setTaskCreateListener(CreateStateListener listener) {
        this.taskCreateListener = listener;
    }

    public final void setTaskDeleteListener(DeleteStateListener listener) {
        this.taskDeleteListener = listener;
    }

    public final void setTaskListListener(TaskListListener listener) {
        this.taskListListener = listener;
    }

    public final void setTaskPauseListener(PauseStateListener listener) {
        this.taskPauseListener = listener;
    }

    public final void setTaskResumeListener(ResumeStateListener listener) {
        this.taskResumeListener = listener;
    }

    public final void setEngineListener(StartFinishedListener listener) {
        this.engineListener = listener;
    }

    public final void setTaskStateListener(TaskStateListener listener) {
        this.taskStateListener = listener;
    }

    final native int reportAppInstall(String appId);

    final native int reportAppDownload(String appId);

    private native int getMaxTask();

    private native int setMaxTask(int maxCount);

    private native int gettaskstate(int taskId);

    /**
     * @return 消息是否已发送
     */
    public final boolean postTaskUpdate(TaskInfo info) {
        boolean ret = false;
        if (messageQueue != null) {
            // Pending 413 messages are dropped before the update is queued; the other post methods
            // drop them after sending.
            messageQueue.removeMessages(413);
            Message msg = messageQueue.obtainMessage(403, info);
            msg.sendToTarget();
            ret = true;
        }
        return ret;
    }

    public final boolean postDeleteTask(int taskId) {
        Utils.log("start deleteDownloadTask +");
        if (messageQueue != null) {
            // The message carries the task id in arg1 and delete mode 1 in arg2, which
            // deleteDownloadTaskByTaskId turns into isPause true. Returns true even when nothing
            // was sent.
            Message msg = messageQueue.obtainMessage(406);
            msg.arg1 = taskId;
            msg.arg2 = 1;
            msg.sendToTarget();
            messageQueue.removeMessages(413);
            Utils.log("end deleteDownloadTask +");
        }
        return true;
    }

    public final boolean postRefreshRequest(int taskId) {
        if (messageQueue != null) {
            Message msg = messageQueue.obtainMessage(404);
            msg.arg1 = taskId;
            msg.sendToTarget();
            messageQueue.removeMessages(413);
        }
        return true;
    }

    public final void postSyncRequest() {
        if (messageQueue != null) {
            Message msg = messageQueue.obtainMessage(502);
            msg.sendToTarget();
        }
    }

    public final int getTaskState(int downloadId) {
        return gettaskstate(downloadId);
    }

    public final String getDownloadPath() {
        return this.downloadDir;
    }

    public final TaskInfo findTaskByFileName(String fileName) {
        synchronized (taskList) {
            for (Iterator i = this.taskList.iterator(); i.hasNext(); ) {
                TaskInfo task = (TaskInfo) i.next();
                // Case-insensitive exact match on file name; the first match in list order, newest
                // first, wins, and null means none.
                if (task.mFileName.compareToIgnoreCase(fileName) == 0) {
                    return task;
                }
            }
        }
        return null;
    }

    public final List getFinishedTasks() {
        synchronized (finishedTaskList) {
            finishedTaskList.clear();
            synchronized (taskList) {
                for (Iterator task = taskList.iterator(); task.hasNext(); ) {
                    TaskInfo localTask = (TaskInfo) task.next();
                    if (localTask.mTaskState == 3) {
                        finishedTaskList.add(localTask);
                    }
                }
            }
        }

        return finishedTaskList;
    }

    private native int getdownloadtaskinfo(int taskId);

    /**
     * @param taskId
     * @return 任务信息
     */
    public final TaskInfo getTaskInfoById(int taskId) {

        TaskInfo task = null;
        Utils.log("Func:getDownloadTaskInfoByTaskId in");
        int idx = getdownloadtaskinfo(taskId);
        Utils.log("Func:getDownloadTaskInfoByTaskId ,getdownloadtaskinfo ret = " + idx);
        // A task is returned only when the native call returns 0 and the id is in taskList; its
        // size, file name and state are then overwritten from mDownloadTaskInfo, otherwise the
        // result is null.
        if (0 == idx) {
            int i = indexOfTaskId(taskId);
            Utils.log("Func:getDownloadTaskInfoByTaskId ,getTaskIndexByTaskId i = " + i);
            if (-1 != i) {
                task = (TaskInfo) this.taskList.get(i);
                Utils.log("Func:getDownloadTaskInfoByTaskId ,task = " + task);
                if (task != null) {
                    task.downloadedSize = mDownloadTaskInfo.downloadedSize;
                    task.fileSize = mDownloadTaskInfo.fileSize;
                    task.mFileName = mDownloadTaskInfo.mFileName;
                    task.mTaskState = mDownloadTaskInfo.mTaskState;

                    Utils.log("Func:getDownloadTaskInfoByTaskId, speed = " + task.downloadedSize);
                    Utils.log("Func:getDownloadTaskInfoByTaskId, fileSize = " + task.fileSize);
                }
            }
        }
        return task;
    }

    public final int getMaxTaskCount() {
        return getMaxTask();
    }

    public final int setMaxTaskCount(int maxCount) {
        return setMaxTask(maxCount);
    }

    public final boolean postErrorCode(int errorCode) {
        if (messageQueue != null) {
            // 405 resumes the task whose id travels in arg1; returns true even when no handler exists.
            Message msg = messageQueue.obtainMessage(405);
            msg.arg1 = errorCode;
            msg.sendToTarget();
            messageQueue.removeMessages(413);
        }
        return true;
    }

    // 开启下载
    public final void startEngine() {
        Utils.log("start engine and http server : MessageQueue = " + messageQueue);
        // Each call creates and starts a new MessageThread tied to this engine.
        engineThread = new MessageThread(this);
        engineThread.start();
    }

    /**
     * Always returns 0 and does nothing with its arguments.
     */
    public int networkChangedNotify(int type, int state) {
        int ret = 0;
        return ret;
    }

    private native void sdcardoperated(boolean runtimedetection);

    public final void notifySdcardOperated(boolean runtimedetection) {
        // Ignored unless initEngine has finished and releaseEngine has not begun.
        if (this.initialized) {
            sdcardoperated(runtimedetection);
        }
    }

    static native void sendMessageHandler(int callBack, int userData);

    public void sendMessage(int callBack, int userData) {

        Utils.log(" sendMessage callBack : " + callBack + " , userData : " + userData
                + " ,null != mMessageQueue " + (messageQueue != null) + "  , mMessageQueue : " + messageQueue);

        if (messageQueue != null) {
            // Both values are packed into a Bundle under the keys "callBack" and "userData" on a
            // message of type 500, and pending 413 messages are then dropped.
            Message msg = messageQueue.obtainMessage(500);
            Bundle data = new Bundle();
            data.putInt("callBack", callBack);
            data.putInt("userData", userData);
            msg.setData(data);
            msg.sendToTarget();
            messageQueue.removeMessages(413);
        }
    }

    /**
     * 增加一个下载任务
     * 
     * @param taskId 任务id
     * @param url 资源URL
     * @param taskState 任务状态
     * @param name 文件名
     * @param speed 已下载大小
     * @param fileSize 文件大小
     * @param gameJson 记录一个游戏信息的json格式数据
     */
    public int addTaskItem(int taskId, String url, int taskState, String name, long speed,
            long fileSize, final String gameJson) {
        TaskInfo task = new TaskInfo();
        task.mTaskId = taskId;
        task.url = url;
        task.mFileName = name;
        // The parameter named speed is stored as the downloaded size.
        task.downloadedSize = speed;
        task.fileSize = fileSize;
        task.mTaskState = taskState;
        task.supportsResume = false;
        Utils.log("GameTaskInfo fromJson: " + gameJson);
        GameTaskInfo gameTaskInfo = null;
        try {
            GsonBuilder b = new GsonBuilder();
            b.excludeFieldsWithoutExposeAnnotation();
            Gson gson = b.create();
            gameTaskInfo = gson.fromJson(gameJson, GameTaskInfo.class);
            // Falls back to parsing the same JSON as GameBasicInfo and converting it when the
            // first parse gives null or no mGameID; any parse exception is logged and leaves
            // gameInfo null, which initEngine treats as invalid for finished tasks.
            if (null == gameTaskInfo || null == gameTaskInfo.mGameID) {
                gameTaskInfo = GameTaskInfo.fromF(gson.fromJson(gameJson, GameBasicInfo.class));
            }
        } catch (Exception e) {
            Utils.logError("DownloadEngine", "gson.fromJson error: " + gameJson, e);
        }
        task.gameInfo = gameTaskInfo;
        addTaskToList(task);
        Utils.log(Integer.toString(task.mTaskId, 10));
        Utils.log(Integer.toString(task.mTaskState, 10));
        // Always returns 0, even when the game info could not be parsed.
        return 0;
    }

    /**
     * 任务的状态发生改变时的回调，更新任务的Task
     * 
     * @param taskId 任务id
     * @param taskState 任务状态
     * @return
     */
    public int taskStateChangedNotify(int taskId, int taskState) {
        int ret = -1;
        Utils
                .log("/****************taskStateChangedNotify********************");

        Utils.log("<TaskId, TaskState>-->" + "<" + taskId + ", "
                + taskState + ">");

        TaskInfo task = null;
        // An unknown id returns -1 and does not notify the listener; a known id stores the new
        // state, logs its name and returns 0.
        int i = indexOfTaskId(taskId);
        if (-1 != i) {
            task = (TaskInfo) this.taskList.get(i);
            if (task != null) {
                task.mTaskState = taskState;
                String status = new String();
                // The name is used only for logging; a state outside 0 to 5 logs an empty string.
                switch (taskState) {
                    case 0:
                        status = "WAITING";
                        break;

                    case 1:
                        status = "RUNNING";
                        break;

                    case 2:
                        status = "PAUSED";
                        break;

                    case 3:
                        status = "SUCCESS";
                        break;

                    case 4:
                        status = "FAILED";
                        break;

                    case 5:
                        status = "DELETED";
                        break;

                    default:
                        break;
                }
                Utils.log("taskId = " + taskId
                        + ",taskState = " + status);
                Utils
                        .log("mIsOperating = " + task.supportsResume);
                task.mTaskState = taskState;
            }
            if (null != taskStateListener) {
                taskStateListener.onTaskStateChanged(taskState, task);
            }
            ret = 0;
            Utils
                    .log("*****************taskStateChangedNotify*******************/");
        }
        return ret;
    }

    public final void stopStatusPolling() {
        if (statusTimer != null) {
            statusTimer.cancel();
            statusTimer = null;
        }
    }

    public final void startStatusPolling() {
        // Does nothing if polling already runs; otherwise PeriodicCheckTask runs at once and then
        // every 1500 ms until stopStatusPolling or releaseEngine cancels the timer.
        if (statusTimer == null) {
            statusTimer = new Timer();
            PeriodicCheckTask periodicCheckTask = new PeriodicCheckTask(this);
            statusTimer.schedule(periodicCheckTask, 0L, 1500L);
        }
    }
}
