/*
 * Keeps a Java list of TaskInfo objects that mirrors the tasks of a native download library, and
 * reports outcomes to optional listeners as numeric codes. The constructor sets the download and
 * root paths, startEngine starts a DownloadThread, and initEngine calls the native init, then
 * loads the saved tasks and prunes finished tasks that are broken before setting the initialized
 * flag. The static helpers take the engine as an argument and do the pause, resume, create,
 * refresh and clear work. The public post* methods only queue Handler messages on messageQueue.
 * addTaskItem and taskStateChangedNotify update the list from task data passed in.
 */
package cn.elreza.lib.de;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.elreza.gamebox.data.GameItem;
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
 * 
 */

public class DownloadEngine {
    /**
     * Set true only at the end of initEngine and false at the start of uninitEngine;
     * onSdcardChanged does nothing while it is false.
     */
    boolean initialized = false;
    DownloadListener2 downloadListener;
    TaskListener taskListener;
    ListListener listListener;
    ErrorListener errorListener;
    ResultListener resultListener;
    MessageListener messageListener;
    /**
     * Scratch record that updateDownloadingTasks copies progress fields out of right after a
     * successful gettaskrunningstatus call.
     */
    public TaskInfo mTaskInfo = new TaskInfo();
    public TaskInfo mDownloadTaskInfo = new TaskInfo();
    Context context;
    String downloadPath;
    String rootPath;

    /**
     * Taken only by clearCompletedTasks; the other list changes synchronize on taskList itself.
     */
    Object lock = new Object();
    private final static int TASK_FINISH = 3;

    /**
     * Read as the new task's id right after createtask returns 0.
     */
    int mTaskId = 0;

    /**
     * Newest task first, because addTask inserts at index 0.
     */
    List taskList;
    /**
     * Reused by getActiveTasks, so every call clears and refills the same list object, and a list
     * returned earlier changes too.
     */
    private List activeTasks;
    private List completedTasks;
    /**
     * Only cancelled here, in uninitEngine.
     */
    Timer checkTimer;
    private int pendingTaskId;

    /**
     * The order matters: native init, then the download path, then the task load, and only after
     * the pruning is the engine marked initialized. Broken tasks are gathered under the list lock
     * first and are destroyed and removed afterwards, so the list is never changed while it is
     * being iterated.
     */
    static void initEngine(DownloadEngine engine) {
        engine.init(engine.context, engine, engine.downloadPath, "1.0", 0);
        engine.setdownloadpath(engine.rootPath);
        engine.getAllTasks();
        // finished tasks whose file is gone or whose game data is missing are dropped
        List brokenTasks = new ArrayList();
        synchronized (engine.taskList) {
            for (Iterator iterator = engine.taskList.iterator(); iterator.hasNext(); ) {
                TaskInfo taskInfo = (TaskInfo) iterator.next();
                if (taskInfo.mTaskState == TASK_FINISH
                        && (!Utils.isFile(engine.rootPath + taskInfo.mFileName) || taskInfo.extra == null)) {
                    brokenTasks.add(taskInfo);
                }
            }
        }
        for (Iterator iterator = brokenTasks.iterator(); iterator.hasNext(); ) {
            TaskInfo taskInfo = (TaskInfo) iterator.next();
            engine.destroytask(taskInfo.mTaskId, true);
        }
        synchronized (engine.taskList) {
            engine.taskList.removeAll(brokenTasks);
        }
        engine.initialized = true;
    }

    /**
     * Reports 114 when the id is unknown; otherwise reports 108 when pausetask returns 0 and 109
     * for any other value, passing the raw result and the task.
     */
    static void pauseDownloadTaskByTaskId(DownloadEngine engine, int taskId) {
        int index = engine.findTaskIndex(taskId);
        if (-1 == index) {
            if (engine.errorListener != null) {
                engine.errorListener.onTaskProgress(114, 0, null);
            }
        } else {
            TaskInfo taskInfo = (TaskInfo) engine.taskList.get(index);
            int pauseret = engine.pausetask(taskId);
            if (engine.errorListener != null) {
                engine.errorListener.onTaskProgress(pauseret != 0 ? 109 : 108, pauseret, taskInfo);
            }
        }
    }

    static void nCreateDownloadTask(DownloadEngine engine, TaskInfo taskInfo) {
        GameTaskInfo gameTaskInfo = (GameTaskInfo) taskInfo.extra;
        GsonBuilder gb = new GsonBuilder();
        gb.excludeFieldsWithoutExposeAnnotation();
        String userData = gb.create().toJson(gameTaskInfo);
        int createret = engine.createtask(taskInfo.url, String.valueOf(taskInfo.mType), engine.rootPath, taskInfo.mFileName,
                taskInfo.fileSize, taskInfo.mSliceCount, userData);
        if (createret != 0) {
            if (engine.downloadListener != null) {
                engine.downloadListener.onTaskUpdate(105, createret, taskInfo);
            }
        } else {
            taskInfo.mTaskId = engine.mTaskId;
            taskInfo.paused = false;
            engine.addTask(taskInfo);
            if (engine.downloadListener != null) {
                engine.downloadListener.onTaskUpdate(104, createret, taskInfo);
            }
        }
    }

    /**
     * A task goes into the reported list before its state is refreshed. So a task in state 1 that
     * turns finished (3) during this pass is still included this time and drops out on the next
     * call. The listener gets a fresh list each time.
     */
    static void updateDownloadingTasks(DownloadEngine engine) {
        List unfinishedTasks = new ArrayList();
        for (int i = 0; i < engine.taskList.size(); i++) {
            TaskInfo taskInfo = (TaskInfo) engine.taskList.get(i);
            if (taskInfo != null) {
                if (taskInfo.mTaskState != TASK_FINISH) {
                    unfinishedTasks.add(taskInfo);
                }
                // the native status call fills mTaskInfo with the task's current progress
                if (taskInfo.mTaskState == 1 && engine.gettaskrunningstatus(taskInfo.mTaskId) == 0) {
                    taskInfo.downloadedSize = engine.mTaskInfo.downloadedSize;
                    taskInfo.fileSize = engine.mTaskInfo.fileSize;
                    taskInfo.mTaskState = engine.mTaskInfo.mTaskState;
                    taskInfo.mDownloadSpeed = engine.mTaskInfo.mDownloadSpeed;
                }
            }
        }
        if (engine.listListener != null) {
            engine.listListener.onTaskListChanged(unfinishedTasks);
        }
    }

    /**
     * Reports 114 for an unknown id, 111 when resumetask fails with anything other than 0 or
     * 102436, and 110 otherwise.
     */
    static void resumeDownloadTaskByTaskId(DownloadEngine engine, int taskId) {
        int index = engine.findTaskIndex(taskId);
        if (-1 == index) {
            if (engine.resultListener != null) {
                engine.resultListener.onNotify(114);
            }
        } else {
            int resumeret = engine.resumetask(taskId);
            if (resumeret != 0 && resumeret != 102436) {
                if (engine.resultListener != null) {
                    engine.resultListener.onNotify(111);
                }
            } else {
                // on result 102436 the task is paused and resumed again
                if (resumeret == 102436) {
                    engine.pausetask(taskId);
                    engine.resumetask(taskId);
                }
                if (engine.resultListener != null) {
                    engine.resultListener.onNotify(110);
                }
            }
        }
    }

    /**
     * Runs in three phases under lock: finished tasks are destroyed natively with their files,
     * their entries are removed from the list, and then leftover files in the root folder are
     * deleted. A listener gets 8 at the end.
     */
    static void clearCompletedTasks(DownloadEngine engine) {
        String extension = null;
        synchronized (engine.lock) {
            int size = engine.taskList.size();
            for (int i = 0; i < size; i++) {
                TaskInfo taskInfo = (TaskInfo) engine.taskList.get(i);
                if (taskInfo != null) {
                    // The extension is taken from the first non-null task whose name has a dot, for
                    // example ".apk" from "game.apk", and then used to pick which files in the root
                    // folder count as downloads.
                    if (extension == null && taskInfo.mFileName.lastIndexOf('.') != -1) {
                        extension = taskInfo.mFileName.substring(taskInfo.mFileName.lastIndexOf('.'));
                    }
                    if (taskInfo.mTaskState == TASK_FINISH) {
                        engine.destroytask(taskInfo.mTaskId, true);
                    }
                }
            }
            // Each pass removes at most one finished entry and rescans from the start, because
            // removing shifts the later indexes. The loop ends when a full scan reaches the end of
            // the list without removing anything.
            while (engine.taskList.size() > 0) {
                int i;
                for (i = 0; i < engine.taskList.size(); i++) {
                    TaskInfo taskInfo = (TaskInfo) engine.taskList.get(i);
                    if (taskInfo != null && taskInfo.mTaskState == TASK_FINISH) {
                        try {
                            engine.removeTask(i);
                            break;
                        } catch (Exception e) {
                            Utils.logError("DownloadEngine", "", e);
                        }
                    }
                }
                if (i == engine.taskList.size()) {
                    break;
                }
            }
            // delete files in the root folder that no remaining task refers to
            String suffix = extension == null ? ".apk" : extension;
            List fileNames = Utils.listFileNames(engine.rootPath);
            for (int i = 0; i < fileNames.size(); i++) {
                String fileName = (String) fileNames.get(i);
                // The prefix runs up to the first occurrence of the suffix: "game.apk" and
                // "game.apk.tmp" both give "game". The match uses contains, so a remaining task
                // named "mygame.apk" keeps "game.apk". A file named ".apk" gives an empty prefix,
                // which any remaining task contains. With no tasks left, every matching file is
                // deleted.
                int suffixIndex = fileName.indexOf(suffix);
                if (suffixIndex != -1) {
                    String prefix = fileName.substring(0, suffixIndex);
                    boolean referenced = false;
                    for (int j = 0; j < engine.taskList.size(); j++) {
                        if (((TaskInfo) engine.taskList.get(j)).mFileName.contains(prefix)) {
                            referenced = true;
                            break;
                        }
                    }
                    if (!referenced) {
                        File file = new File(engine.rootPath + fileName);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }
            }
        }
        if (engine.taskListener != null) {
            engine.taskListener.onStateChanged(8);
        }
    }

    /**
     * The flag is cleared before anything else so onSdcardChanged stops forwarding. The timers are
     * cancelled and the native side is shut down before the looper behind messageQueue is told to
     * quit, which ends the processing of posted messages.
     */
    static void uninitEngine(DownloadEngine engine) {
        engine.initialized = false;
        if (engine.refreshTimer != null) {
            engine.refreshTimer.cancel();
            engine.refreshTimer = null;
        }
        if (engine.updateTimer != null) {
            engine.updateTimer.cancel();
            engine.updateTimer = null;
        }
        if (engine.checkTimer != null) {
            engine.checkTimer.cancel();
            engine.checkTimer = null;
        }
        engine.uninit();
        if (engine.messageQueue != null) {
            engine.messageQueue.getLooper().quit();
        }
    }

    /**
     * Returns the index of the first entry with this id, or -1; it takes no lock.
     */
    final int findTaskIndex(int taskId) {
        for (int i = 0; i < taskList.size(); i++) {
            TaskInfo taskInfo = (TaskInfo) taskList.get(i);
            if (taskInfo.mTaskId == taskId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * An index out of range throws IndexOutOfBoundsException, which the callers catch and log.
     */
    final void removeTask(int index) {
        synchronized (taskList) {
            taskList.remove(index);
        }
    }

    /**
     * Passes the value to the native side and returns its result unchanged.
     */
    public final int setMaxTaskCount(int maxTaskCount) {
        return setMaxTask(maxTaskCount);
    }

    private void addTask(TaskInfo taskInfo) {
        synchronized (taskList) {
            taskList.add(0, taskInfo);
        }
    }

    public final void setDownloadListener(DownloadListener2 downloadListener) {
        this.downloadListener = downloadListener;
    }

    public final void setTaskListener(TaskListener taskListener) {
        this.taskListener = taskListener;
    }

    public final void setListListener(ListListener listListener) {
        this.listListener = listListener;
    }

    public final void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public final void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public final void setMessageListener(MessageListener messageListener) {
        this.messageListener = messageListener;
    }

    private void setRootPath(String rootPath2) {
        rootPath = rootPath2;
        Utils.ensureDir(rootPath2);
    }

    public final int getMaxTaskCount() {
        return getMaxTask();
    }

    /**
     * The name is compared ignoring case, and the first match is returned; null means no task has
     * that file name.
     */
    public final TaskInfo findTaskByFileName(String fileName) {
        synchronized (taskList) {
            for (Iterator iterator = taskList.iterator(); iterator.hasNext();) {
                TaskInfo taskInfo = (TaskInfo) iterator.next();
                if (taskInfo.mFileName.compareToIgnoreCase(fileName) == 0) {
                    return taskInfo;
                }
            }

        }
        return null;
    }

    public final void onSdcardChanged(boolean isMounted) {
        if (!initialized) {
            return;
        }
        sdcardoperated(isMounted);
    }

    /**
     * Any queued message with code 413 is dropped, then a 403 message carrying the TaskInfo as its
     * object is queued. Returns false only when there is no Handler to post to.
     */
    public final boolean postAddTask(TaskInfo taskInfo) {
        if (messageQueue == null) {
            return false;
        }

        messageQueue.removeMessages(413);
        messageQueue.obtainMessage(403, taskInfo).sendToTarget();

        return true;
    }

    /**
     * Locks are taken in the order result list, then taskList. getCompletedTasks uses the same
     * order.
     */
    public final List getActiveTasks() {
        synchronized (activeTasks) {
            activeTasks.clear();
            synchronized (taskList) {
                for (Iterator iterator = taskList.iterator(); iterator.hasNext(); ) {
                    TaskInfo taskInfo = (TaskInfo) iterator.next();
                    if (taskInfo.mTaskState != TASK_FINISH) {
                        activeTasks.add(taskInfo);
                    }
                }
            }
            return activeTasks;
        }
    }

    public final List getCompletedTasks() {
        synchronized (completedTasks) {
            completedTasks.clear();
            synchronized (taskList) {
                for (Iterator iterator = taskList.iterator(); iterator.hasNext(); ) {
                    TaskInfo taskInfo = (TaskInfo) iterator.next();
                    if (taskInfo.mTaskState == TASK_FINISH) {
                        completedTasks.add(taskInfo);
                    }
                }
            }
            return completedTasks;
        }
    }

    /**
     * The JSON is first read as a GameTaskInfo; if that yields null or no mGameID, it is read
     * again as a GameItem and converted with GameTaskInfo.fromF. A missing or empty package name
     * falls back to the file name. Only a task with a non-null mGameID is added. Any other task is
     * destroyed natively without deleting its file. The method returns 0 in every case.
     */
    public int addTaskItem(int taskid, String taskUrl, int taskstate, String fileName, long downloadedsize, long filesize, String fromJson) {
        TaskInfo taskInfo = new TaskInfo();
        taskInfo.mTaskId = taskid;
        taskInfo.url = taskUrl;
        taskInfo.mFileName = fileName;
        taskInfo.downloadedSize = downloadedsize;
        taskInfo.fileSize = filesize;
        taskInfo.mTaskState = taskstate;
        taskInfo.paused = false;
        GameTaskInfo gameTaskInfo = null;
        try {
            GsonBuilder gb = new GsonBuilder();
            gb.excludeFieldsWithoutExposeAnnotation();
            Gson gson = gb.create();
            gameTaskInfo = gson.fromJson(fromJson, GameTaskInfo.class);
            if(gameTaskInfo == null || gameTaskInfo.mGameID == null) {
                gameTaskInfo = GameTaskInfo.fromF(gson.fromJson(fromJson, GameItem.class));
            }
            if(gameTaskInfo.mPkgName == null || gameTaskInfo.mPkgName.equals("")) {
                gameTaskInfo.mPkgName = taskInfo.mFileName;
            }
        } catch(Exception e) {
            // If parsing throws partway, gameTaskInfo keeps whatever it held at that point, and
            // the mGameID check below then decides what happens to the task.
            Utils.logError("DownloadEngine", "gson.fromJson error: " + fromJson, e);
        }
        taskInfo.extra = gameTaskInfo;
        if(gameTaskInfo != null && gameTaskInfo.mGameID != null) {
            addTask(taskInfo);
        } else {
            destroytask(taskInfo.mTaskId, false);
        }
        return 0;
    }

    /**
     * The arguments are ignored and 0 is returned.
     */
    public int networkChangedNotify(int networkType, int isAvailable) {
        return 0;
    }

    /**
     * Queues message 500 with both ints in a Bundle under "callBack" and "userData", then drops
     * queued 413 messages; nothing is sent when there is no Handler.
     */
    public void sendMessage(int callBack, int userData) {
        if (null != messageQueue) {
            Message msg = messageQueue.obtainMessage(500);
            Bundle bundle = new Bundle();
            bundle.putInt("callBack", callBack);
            bundle.putInt("userData", userData);
            msg.setData(bundle);
            msg.sendToTarget();
            messageQueue.removeMessages(413);
        }
    }

    /**
     * Returns -1 for an unknown id. A task reported finished (3) whose file is not in the root
     * folder is set to 5 and deleted along with its file. The state listener still receives the
     * taskState passed in, so in that case it sees 3 while the task is at 5 and already gone from
     * the list.
     */
    public int taskStateChangedNotify(int taskId, int taskState) {
        int index = findTaskIndex(taskId);
        if (-1 != index) {
            TaskInfo taskInfo = (TaskInfo) taskList.get(index);
            if (taskInfo != null) {
                taskInfo.mTaskState = taskState;
                if (taskInfo.mTaskState == TASK_FINISH && !Utils.isFile(rootPath + taskInfo.mFileName)) {
                    taskInfo.mTaskState = 5;
                    deleteTask(taskInfo.mTaskId, 1);
                }
            }
            if (null != stateListener) {
                stateListener.onTaskResult(taskState, taskInfo);
            }
            return 0;
        }
        return -1;
    }

    /**
     * The Java entry is removed before the native pause and destroy; isAll equal to 1 asks
     * destroytask to delete the file as well. A listener gets 114 for an unknown id and 7 once the
     * delete is done.
     */
    final void deleteTask(int taskId, int isAll) {
        int taskIndex = findTaskIndex(taskId);
        if (taskIndex == -1) {
            if (taskListener != null) {
                taskListener.onStateChanged(114);
            }
            return;
        }

        try {
            removeTask(taskIndex);
        } catch (Exception e) {
            Utils.logError("DownloadEngine", "", e);
        }
        boolean isalltext = 1 == isAll;
        pausetask(taskId);
        destroytask(taskId, isalltext);

        if (taskListener != null) {
            taskListener.onStateChanged(7);
        }
    }

    /**
     * Queues message 404 with the id in arg1 and drops queued 413 messages. It returns true even
     * when there is no Handler and nothing was sent; the resume and delete posts behave the same
     * way.
     */
    public final boolean postPauseMessage(int taskId) {
        if (messageQueue != null) {
            Message messagePause = messageQueue.obtainMessage(404);
            messagePause.arg1 = taskId;
            messagePause.sendToTarget();
            messageQueue.removeMessages(413);
        }
        return true;
    }

    public final boolean postResumeMessage(int taskId) {
        if (messageQueue != null) {
            Message messageResume = messageQueue.obtainMessage(405);
            messageResume.arg1 = taskId;
            messageResume.sendToTarget();
            messageQueue.removeMessages(413);
        }
        return true;
    }

    /**
     * Uses code 406, with the id in arg1 and arg2 set to 1.
     */
    public final boolean postDeleteMessage(int taskId) {
        if (messageQueue != null) {
            Message messageDelete = messageQueue.obtainMessage(406);
            messageDelete.arg1 = taskId;
            messageDelete.arg2 = 1;
            messageDelete.sendToTarget();
            messageQueue.removeMessages(413);
        }
        return true;
    }

    public final void postRefresh() {
        if (messageQueue != null) {
            messageQueue.obtainMessage(502).sendToTarget();
        }
    }

    /**
     * RefreshTask runs at once and then every 1500 ms. Calling this again while a timer exists
     * does nothing; after stopRefreshTimer a new timer can be started.
     */
    public final void startRefreshTimer() {
        if (refreshTimer == null) {
            refreshTimer = new Timer();
            refreshTimer.schedule(new RefreshTask(this), 0L, 1500L);
        }
    }

    public final void stopRefreshTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    /**
     * Native entry points. The callers above treat an int result of 0 as success and any other
     * value as a failure code.
     */
    final native int init(Context context, DownloadEngine downloadTaskManager, String logdir, String version, int flag);

    final native int uninit();

    final native int createtask(String url, String type, String cid, String filename, long filesize, int slicecount, String fileid);

    final native int resumetask(int taskId);

    final native int destroytask(int taskId, boolean deleteFile);

    final native int gettaskrunningstatus(int taskId);

    final native int pausetask(int taskId);

    final native int reportAppDownload(String content);

    final native int reportAppInstall(String content);

    final native int getAllTasks();

    final native int setdownloadpath(String path);

    private native void sdcardoperated(boolean isMounted);

    private native int getMaxTask();

    private native int setMaxTask(int maxtask);

    static native void sendMessageHandler(int callBack, int userData);

    Handler messageQueue;
    private DownloadThread downloadThread;
    Timer refreshTimer = null;
    Timer updateTimer;
    private StateListener stateListener;
    private static int magicCode = 15647;

    static {
    	System.loadLibrary("common");
    	System.loadLibrary("xml");
        System.loadLibrary("de");
        System.loadLibrary("gb_manager");
    }

    /**
     * Adds a separator only when the SD card path lacks a trailing slash, so "/sdcard" and
     * "/sdcard/" both give "/sdcard/VSGameBox/roms/". The root folder is created here, but the
     * native side is not started; that waits for initEngine.
     */
    public DownloadEngine(Context context) {
        this.pendingTaskId = -1;
        this.context = context;
        this.taskList = new ArrayList();
        this.activeTasks = new ArrayList();
        this.completedTasks = new ArrayList();
        String sdcard = Utils.getSdCardPath();
        if(sdcard.endsWith("/")) {
        	this.downloadPath = sdcard + "VSGameBox/Download/";
        	this.setRootPath(sdcard + "VSGameBox/roms/");
        } else {
            this.downloadPath = sdcard + "/VSGameBox/Download/";
            this.setRootPath(sdcard + "/VSGameBox/roms/");
        }
    }

    public final void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * Creates and starts a new DownloadThread on every call, replacing the reference to any
     * earlier one.
     */
    public final void startEngine() {
        downloadThread = new DownloadThread(this);
        downloadThread.start();
    }
}
