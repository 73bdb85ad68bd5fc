/*
 * Runs one background thread that owns a native download library and keeps a Java list of tasks
 * and the game database in step with it. run() prepares a looper, builds engineHandler and retries
 * native init until it succeeds, then marks the engine running and resumed, posts ENGINE_CMD_INIT
 * and loops on messages. The public post and send methods only queue commands for engineHandler
 * while running is true. updateTasksStatusInThread polls native state, records timings and reposts
 * itself every 1500 ms. Tasks that reach status 3 with their file on disk go to a single-thread
 * unzip executor, with unzipQueue keeping game ids from being queued twice.
 */
package cn.elreza.ko.gm.download.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.elreza.ko.log.Logger;
import cn.elreza.ko.gm.db.GameDataManager;
import cn.elreza.ko.gm.model.GameInfo;
import cn.elreza.ko.gm.download.vo.Task;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/*
    这个类是真正的下载类
    这个类负责所有的下载业务，将biz层的请求进行处理和排队， 执行和状态改变返回监听，持续maintain
 */
public class DownloadEngine extends Thread {
    static final Logger logger = Logger.getLogger(DownloadEngine.class);

    /**
     * Guards lazy creation in getInstance; it is assigned in the static block after the native
     * library has loaded.
     */
    private static final Object instanceLock;

    static {
        // Loads the native library before any native method of this class can run; if loading
        // throws, class initialization fails.
        load();
        instanceLock = new Object();
    }

    // 初始化engine
    private native int   init (Context self, DownloadEngine classref, String jpath, String strVS, int fsVer);
    // 更新最大任务数量
    private native int   setMaxTask (int maxTask);
    // add/pause/resume/destroy
    private native int createtask(String path, String uriString, String savePath, String fileName, long size, int retry, String uname);
    private native int gettaskstate(int id);
    private native int   pausetask (int id);
    private native int   resumetask (int id);
    private native int getMaxTask();

    // 在engine线程中添加任务
    final void addTaskInThread(Task task) {
        // Holds taskLock for the whole call, so pauseEngine, resumeEngineInThread and unzipGame,
        // which take the same lock, cannot change tasks while createtask runs and mLastAddedTaskID
        // is read.
        synchronized (taskLock) {
        logger.info("addTaskInThread");
        if(running) {
            // 404 is the result reported in message 1103 when the task has no positive game id or
            // fails isValid, in which case no native task is created.
            int ret = 404;
            if (task != null && task.getGameId() > 0 && task.isValid()) {
                // The game id is passed as the last argument, a decimal string; jniRefeshTask
                // parses userData back with Integer.parseInt to find the task.
                ret = createtask("", task.getUrl(), task.getSavePath(), task.getFileName(), task.getFileSize(), task.getRetryCount(), String.valueOf(task.getGameId()));
                logger.info("addTaskInThread (" + task.getGameId() + ") result " + ret);
                // On 0 the task takes mLastAddedTaskID as its id, joins tasks, is saved with game
                // status 1, and callbackHandler gets message 1102 with that id as arg1.
                if (ret == 0) {
                    task.setId(mLastAddedTaskID);
                    tasks.add(task);
                    // 更新本地数据库
                    taskDatabase.insertTask(task);
                    taskDatabase.updateStatus(task.getGameId(), 1);
                    if (callbackHandler != null) {
                        callbackHandler.obtainMessage(1102,
                                mLastAddedTaskID, 0).sendToTarget();
                    }
                    return ;
                }
            }
            // 错误
            if(ret != 102409)
            {
                taskDatabase.removeGame(task.getGameId());
                taskDatabase.removeTask(task.getGameId());

                // 强制同步jni和java层task信息
                getAllTasks();
            }
            if(callbackHandler != null) {
                callbackHandler.obtainMessage(1103,
                        task.getGameId(), ret).sendToTarget();
            }
        }
    }
    }

    // pause单个task
    final void pauseTask(Task task) {
        // Only tasks with a positive id, as assigned by addTaskInThread or jniRefeshTask, reach
        // the native pause.
        if(running && task.getId() > 0) {
            int ret = pausetask (task.getId());
            if (ret == 0) {
                // Timing uses the database copy, not the passed task: timeLeft grows by the time
                // since startTime. Example: timeLeft 5000 and startTime 10000, paused at 13000,
                // give timeLeft 8000 and startTime 13000.
                Task tmpTask = taskDatabase.getTask(task.getGameId());
                if (tmpTask != null) {
                    tmpTask.setTimeLeft(tmpTask.getTimeLeft() + (System.currentTimeMillis() - tmpTask.getStartTime()));
                    tmpTask.setStartTime(System.currentTimeMillis());
                    taskDatabase.updateTaskTime(tmpTask);
                }
            }
        }
    }

    // 暂停全部任务
    final void pauseEngine() {
        synchronized (taskLock) {
            // resumed keeps a second pause from running; it is cleared first, then getAllTasks is
            // called before the walk, as the failure path in addTaskInThread does to sync native
            // and Java tasks.
            if (resumed) {
                logger.info("pauseEngineInTread()");
                resumed = false;
                getAllTasks();
                //遍历所有任务，然后调用pauseTask函数让engine暂停
                int tsize =  tasks.size();
                Task mtask;
                // tsize is read once and a failed get becomes a skipped entry; tasks in status 1,
                // 0 or 4 are paused, all others are left alone.
                for (int i = 0; i < tsize; i++) {
                    mtask = null;
                    try{
                        mtask = (Task) tasks.get(i);
                    }catch(Exception e) {
                        mtask = null;
                    }
                    if (mtask != null) {
                        if (mtask.getStatus() == 1 ||
                                mtask.getStatus() == 0 ||
                                mtask.getStatus() == 4) {
                            logger.info("    pause task : " + mtask.getGameId());
                            pauseTask(mtask);
                        }
                    }
                }
            }
        }
    }

    // resume单个task
    final void resumeTask(Task task) {
        // Resuming only restarts the clock: startTime becomes now and timeLeft stays as it was, so
        // the next pauseTask adds only the time since this resume.
        if(running && task.getId() > 0) {
            int ret = resumetask (task.getId());
            if (ret == 0) {
                Task tmpTask = taskDatabase.getTask(task.getGameId());
                if (tmpTask != null) {
                    tmpTask.setStartTime(System.currentTimeMillis());
                    taskDatabase.updateTaskTime(tmpTask);
                }
            }
        }
    }

    // 恢复全部暂停的任务
    final void resumeEngineInThread() {
        synchronized (taskLock) {
            // Acts only when the engine is paused; after getAllTasks every task in status 2 is
            // resumed, and resumed is set at the end so further calls do nothing until pauseEngine
            // clears it.
            if (!resumed) {
                logger.info("resumeEngineInTread()");
                getAllTasks();
                int tsize = tasks.size();
                for (int i = 0; i < tsize; i++) {
                    Task mtask;
                    try {
                        mtask = (Task) tasks.get(i);
                    } catch (Exception e) {
                        mtask = null;
                    }
                    if (mtask != null && mtask.getStatus() == 2) {
                        logger.info("    resume task : " + mtask.getGameId());
                        resumeTask(mtask);
                    }
                }
                resumed = true;
            }
        }
    }

    // 销毁任务并删除已下载文件
    final int destroyTaskAndFile(int id) {
        // Always asks the native side to remove the downloaded file as well and returns
        // destroytask's result unchanged.
        return destroytask(id, true);
    }

    // 删除任务，removeFile为true时同时删除已下载文件
    final void deleteTaskInThread(Task task, boolean removeFile) {
        logger.info("deleteTaskInThread TaskID = " + task.getId());
        // Nothing happens unless running. A game row in state 1 is removed only when its file
        // already exists on disk; a game in any other state is always removed.
        if (running) {
            GameInfo game = taskDatabase.getGame(task.getGameId());
            if (game != null) {
                logger.info("deleteTaskInThread find Game in DB");
                if (game.getState() == 1) {
                    if (new File(game.getDirectory(), game.getFileName()).exists()) {
                        taskDatabase.removeGame(task.getGameId());
                        logger.info("deleteTaskInThread delete Game in DB (downloading)");
                    }
                } else {
                    taskDatabase.removeGame(task.getGameId());
                    logger.info("deleteTaskInThread delete Game in DB (otherwise)");
                }
            }
            // Tasks without a native id skip native cleanup but still have their database row
            // deleted and message 1104 sent.
            if (task.getId() > 0) {
                // Tasks in status 1, 0 or 4 are paused before destroytask, so pauseTask also
                // closes their time record.
                if (task.getStatus() == 1 || task.getStatus() == 0 || task.getStatus() == 4) {
                    pauseTask(task);
                    logger.info("deleteTaskInThread pause task");
                }
                logger.info("deleteTaskInThread try destory task");
                if (destroytask(task.getId(), removeFile) == 0) {
                    logger.info("deleteTaskInThread destory task success");
                    // List.remove finds the entry through Task.equals, so an equal copy is enough.
                    tasks.remove(task);
                    // With removeFile set and a game row found, both the game file and the file
                    // with .td.cfg appended to its name are deleted if present, for example
                    // game.apk and game.apk.td.cfg.
                    if (removeFile) {
                        logger.info("deleteTaskInThread " + (game == null ? "null" : game.getName()));
                        if (game != null) {
                            File file = new File(game.getDirectory(), game.getFileName());
                            logger.info("deleteTaskInThread " + file.getPath());
                            if (file.exists()) {
                                file.delete();
                            }
                            File cfgFile = new File(game.getDirectory(), game.getFileName().concat(".td.cfg"));
                            logger.info("deleteTaskInThread " + cfgFile.getPath());
                            if (cfgFile.exists()) {
                                cfgFile.delete();
                            }
                        }
                    }
                }
            }
            // Runs whether destroytask succeeded or not; message 1104 carries the task id as arg1
            // and the game id as arg2.
            taskDatabase.deleteTask(task.getId(), task.getGameId());
            if (callbackHandler != null) {
                callbackHandler.obtainMessage(1104, task.getId(), task.getGameId()).sendToTarget();
            }
        }
    }

    // 重新解压数据库中待解压的游戏
    final void resumeUnzippingQueue() {
        logger.info("resumeUnzippingQueue() start " + unzipQueue.size());
        // queryGames is asked for states 2 and 3; games with an id of 900000 or more are skipped,
        // and each other game is turned into a Task before queuing.
        List games = taskDatabase.queryGames(true, new Integer[]{2, 3});
        if (games != null && games.size() > 0) {
            for (GameInfo game : (List<GameInfo>) games) {
                if (game.getGameId() < 900000) {
                    Task task = game.toTask();
                    if (task != null) {
                        // unzipGame ignores game ids already in unzipQueue, so calling this twice
                        // does not queue a game twice.
                        unzipGame(task);
                    }
                }
            }
        }
        logger.info("resumeUnzippingQueue() end " + unzipQueue.size());
    }

    // 定时查询jni层任务状态并同步到java层和数据库
    final void updateTasksStatusInThread() {
        // Whenever tasks is empty it is reloaded through getAllTasks and every task then in status
        // 2 is resumed before polling.
        if (tasks.size() <= 0) {
            getAllTasks();
            int tsize = tasks.size();
            for (int i = 0; i < tsize; i++) {
                Task mtask = null;
                try {
                    mtask = (Task) tasks.get(i);
                } catch (Exception e) {}
                if (mtask != null && mtask.getStatus() == 2) {
                    resumeTask(mtask);
                }
            }
        }
        boolean changed = false;
        List changedIds = new ArrayList();
        int tsize = tasks.size();
        for (int i = 0; i < tsize; i++) {
            Task mtask = null;
            try {
                mtask = (Task) tasks.get(i);
            } catch (Exception e) {}
            // Tasks in status 3 are no longer polled. For the rest both native queries run and the
            // code then reads mQueryTaskResult; its error code is used only when gettaskinfo
            // returned 0.
            if (mtask != null && mtask.getStatus() != 3) {
                int errorCode = 0;
                int infoRet = gettaskinfo(mtask.getId());
                if (infoRet == 0) {
                    logger.info("gettaskinfo(" + mtask.getId() + ") " + mtask.getFileName() + " " + infoRet);
                    errorCode = mQueryTaskResult.getErrorCode();
                }
                int runningStatus = gettaskrunningstatus(mtask.getId());
                logger.info("gettaskrunningstatus(" + mtask.getId() + ") " + mtask.getFileName() + " " + runningStatus);
                // The query result counts only when gettaskrunningstatus returned 0 and
                // mQueryTaskResult equals this task by Task.equals; such tasks go into changedIds.
                if (runningStatus == 0 && mtask.equals(mQueryTaskResult)) {
                    changed = true;
                    changedIds.add(mtask.getId());
                    // hasStatusChanged splits two cases: a status change updates status, error
                    // code and the time record, while the else branch copies status, downloaded
                    // size, speed and file size as progress.
                    if (mtask.hasStatusChanged(mQueryTaskResult)) {
                        int status = mQueryTaskResult.getStatus();
                        if (mtask != null && tasks.contains(mtask)) {
                            mtask.setStatus(status);
                            mtask.setErrorCode(errorCode);
                            logger.info("jniTaskStatusChanged {" + mtask.toString() + "}");
                            taskDatabase.updateTask(mtask);
                            // Status 1 restarts the clock; 2, 3 or 4 add the elapsed time and set
                            // endTime. Example: timeLeft 4000, startTime 20000 and now 26000 give
                            // timeLeft 10000 and endTime 26000; status 3 also sets downloadedSize
                            // to the full file size.
                            if (status == 3 || status == 2 || status == 1 || status == 4) {
                                Task timeTask = taskDatabase.getTask(mtask.getGameId());
                                logger.info("taskCost " + timeTask);
                                if (timeTask != null) {
                                    if (status == 1) {
                                        timeTask.setStartTime(System.currentTimeMillis());
                                    } else {
                                        long cost = timeTask.getTimeLeft();
                                        long now = System.currentTimeMillis();
                                        long startTime = timeTask.getStartTime();
                                        timeTask.setEndTime(now);
                                        timeTask.setTimeLeft(cost + (now - startTime));
                                        if (status == 3) {
                                            timeTask.setDownloadedSize(mtask.getFileSize());
                                        }
                                    }
                                    logger.info("cost : " + timeTask.getTimeLeft() + ", finishTime : " + timeTask.getEndTime() + ", resumeTime : "
                                            + timeTask.getStartTime());
                                    taskDatabase.updateTaskTime(timeTask);
                                }
                            }
                            if (status == 3) {
                                File file = new File(mtask.getSavePath(), mtask.getFileName());
                                logger.info("downloadedFile " + file.getPath() + " exists " + file.exists());
                                // 下载完成但文件不存在时重新创建下载任务
                                if (!file.exists() && destroytask(mtask.getId(), true) == 0) {
                                    tasks.remove(mtask);
                                    Task newTask = new Task();
                                    newTask.setStatus(0);
                                    newTask.setFileName(mtask.getFileName());
                                    newTask.setFileSize(mtask.getFileSize());
                                    newTask.setUrl(mtask.getUrl());
                                    newTask.setSavePath(mtask.getSavePath());
                                    newTask.setGameId(mtask.getGameId());
                                    addTaskInThread(newTask);
                                } else {
                                    taskDatabase.updateStatus(mtask.getGameId(), 2);
                                    unzipGame(mtask);
                                }
                            }
                        }
                    } else {
                        mtask.setStatus(mQueryTaskResult.getStatus());
                        mtask.setDownloadedSize(mQueryTaskResult.getDownloadedSize());
                        mtask.setDownloadSpeed(mQueryTaskResult.getDownloadSpeed());
                        mtask.setFileSize(mQueryTaskResult.getFileSize());
                        taskDatabase.updateTask(mtask);
                    }
                }
                // Any polled task left in status 4 is resumed again on every pass.
                if (mtask.getStatus() == 4) {
                    resumeTask(mtask);
                }
            }
        }
        // changedIds holds Integer task ids and is sent as the message object with what 1100, only
        // when at least one task matched.
        if (changed && callbackHandler != null) {
            callbackHandler.obtainMessage(1100, changedIds).sendToTarget();
        }
        // Removing pending ENGINE_CMD_UPDATE_TASKS before reposting keeps one scheduled poll at a
        // time, 1500 ms after this pass.
        if (engineHandler != null) {
            engineHandler.removeMessages(ENGINE_CMD_UPDATE_TASKS);
            engineHandler.sendEmptyMessageDelayed(ENGINE_CMD_UPDATE_TASKS, 1500L);
        }
    }

    // 停止engine线程
    final void stopEngineInThread() {
        if (running) {
            // Only tasks in status 1 are paused here, unlike pauseEngine, which also pauses status
            // 0 and 4.
            int tsize = tasks.size();
            for (int i = 0; i < tsize; i++) {
                Task mtask = null;
                try {
                    mtask = (Task) tasks.get(i);
                } catch (Exception e) {}
                if (mtask != null && mtask.getStatus() == 1) {
                    pauseTask(mtask);
                }
            }
            // running is cleared before uninit so the post methods return -2 from now on; the
            // executors then refuse new work, the looper quits so run() can return, and instance
            // is cleared so getInstance builds a new engine.
            running = false;
            uninit();
            unzipExecutor.shutdown();
            taskExecutor.shutdown();
            looper.quit();
            instance.interrupt();
            instance = null;
        }
    }

    /**
     * Set in run() on the engine thread and quit in stopEngineInThread.
     */
    Looper looper;
    /**
     * Written under instanceLock in getInstance and set to null in stopEngineInThread.
     */
    static DownloadEngine instance;
    EngineHandler engineHandler;
    Context          context;
    private String           cachePath; // 如果需要其他路径在这里加
    Handler          callbackHandler;
    //标识engine是否执行
    boolean          running = false;
    /**
     * run() sets this together with running; pauseEngine clears it and resumeEngineInThread sets
     * it again.
     */
    boolean          resumed = false;
    /**
     * Java copy of the native task list, holding Task objects matched by Task.equals when
     * jniRefeshTask adds or replaces entries.
     */
    List             tasks;
    GameDataManager          taskDatabase;
    /**
     * Game ids already handed to unzipExecutor; unzipGame checks it to skip duplicates.
     */
    List             unzipQueue = new ArrayList();
    private Map taskMap       = new HashMap();

    //解压的线程池和任务池
    private ThreadPoolExecutor unzipExecutor;
    private ThreadPoolExecutor taskExecutor;

    //记录最新添加的taskid号
    private int mLastAddedTaskID;
    /**
     * Read right after the native queries in updateTasksStatusInThread; no Java code in this class
     * assigns it.
     */
    Task mQueryTaskResult;

    // 原子性的维护engine的tasks指针
    static final Object taskLock = new Object();
    private static final Object engineLock = new Object();

    private DownloadEngine() {
        tasks = new ArrayList();
        taskMap = new HashMap();
        // Each executor has one thread, a 120 second keep-alive and room for 2000 queued jobs;
        // work beyond that goes to its reject handler, which receives this engine.
        unzipExecutor = new ThreadPoolExecutor(1,
                1,
                120,
                TimeUnit.SECONDS,
                new java.util.concurrent.ArrayBlockingQueue<Runnable>(2000),
                new UnzipPoolRejectHandler(this));
        taskExecutor = new ThreadPoolExecutor(1,
                1,
                120,
                TimeUnit.SECONDS,
                new java.util.concurrent.ArrayBlockingQueue<Runnable>(2000),
                new TaskPoolRejectHandler(this));
    }

    /**
     * Creates the engine on first call only; the thread does not start until init() is called.
     */
    public static DownloadEngine getInstance() {
        synchronized (instanceLock) {
            if(instance == null) {
                instance = new DownloadEngine();
            }
        }
        return instance;
    }
    private static void load() {
        // On Android this loads libdeg.so from the app's native library directory.
        System.loadLibrary("deg");
    }

    /**
     * Returns -2 when not running. Otherwise message 1101 with the game id is sent first, the game
     * and its task are written with game status 0, and ENGINE_CMD_LOCALGAME is posted with the
     * task.
     */
    public final int addLocalGame(GameInfo info) {
        // engine初始化一定要成功
        int ret = -2;
        if(running) {
            Task task = info.toTask();
            if(callbackHandler != null) {
                callbackHandler.obtainMessage(1101, info.getGameId(), 0).sendToTarget();
            }
            taskDatabase.insertGame(info);
            taskDatabase.insertTask(task);
            taskDatabase.updateStatus(task.getGameId(), 0);
            if(engineHandler != null && task != null) {
                engineHandler.obtainMessage(ENGINE_CMD_LOCALGAME, task).sendToTarget();
            }
            ret = 0;
        }
        return ret;
    }


    /**
     * Like the other post methods, returns 0 whenever running is true, even if engineHandler is
     * null and nothing was posted, and -2 otherwise.
     */
    public final int postTaskAdded(Task task) {
        int ret = -2;
        if(running) {
            if(engineHandler != null) {
                engineHandler.obtainMessage(ENGINE_CMD_ADDTASK, task).sendToTarget();
            }
            ret = 0;
        }
        return ret;
    }

    /**
     * Must run before the thread starts, since run() reads context and cachePath for native init;
     * start() is skipped when the thread is already alive, as a Thread can be started only once.
     */
    public final void init(Context context, String absoluteCachePath, Handler handler) {
        logger.info("init()");
        this.context     = context;
        this.cachePath   = absoluteCachePath;
        this.callbackHandler = handler;
        taskDatabase = GameDataManager.getInstance();
        if (!isAlive()) {
            start();
        }
    }

    public final int postPauseTask(Task task) {
        int ret = -2;
        if(running) {
            if(engineHandler != null) {
                engineHandler.obtainMessage(ENGINE_CMD_PAUSETASK, task).sendToTarget();
            }
            ret = 0;
        }
        return ret;
    }

    public final boolean isRunning() {
        return running;
    }

    public final int postDeleteTask(Task task) {
        int ret = -2;
        if(running) {
            if(engineHandler != null) {
                engineHandler.obtainMessage(ENGINE_CMD_DELETETASK, task).sendToTarget();
            }
            ret = 0;
        }
        return ret;
    }

    /**
     * Returns 0 on every path; an id of 0 or less, or an empty file name or path, is ignored.
     */
    private int    jniRefeshTask(int   id,
                                 String  uri,
                                 int   status,
                                 String  fileName,
                                 long   downloadByte,
                                 long   size,
                                 String  filePath,
                                 String  userData) {
        if(id <= 0) {
            return 0;
        }
        if(TextUtils.isEmpty(fileName) || TextUtils.isEmpty(filePath)) {
            return 0;
        }

        // Lookup goes by native id first, then by game id parsed from userData; a task found by
        // neither is destroyed natively together with its file.
        Task task = taskDatabase.queryTaskById(id);
        if(task == null) {
            try{
                int uid = Integer.parseInt(userData);
                task = taskDatabase.getTask(uid);
            }catch (NumberFormatException e){}
            if(task == null) {
                //db中找不到这条数据，destroytask这条数据
            int ret = destroytask(id, true);
                if (ret == 0) {
                    logger.info("jniRefeshTask cannot find DB data! destorytask success!");
                } else {
                    logger.info("jniRefeshTask cannot find DB data! destorytask fail!(" + ret + ")");
                }
                return 0;
            }
        }
        // For status 3 only the database changes, and only if the stored status differs: sizes are
        // saved and the game status becomes 2, while tasks is left as is.
        if(task != null && status == 3) {
            if(status != task.getStatus()) {
                // 已经下载完成的任务数据 更新到数据库 把状态改为unzipping
                logger.info("jniRefeshTask update db");
                task.setStatus(status);
                task.setDownloadedSize(downloadByte);
                task.setFileSize(size);
                taskDatabase.updateTask(task);
                taskDatabase.updateStatus(task.getGameId(), 2);
            }
        } else {
            task.setId(id);
            task.setFileName(fileName);

            // indexOf uses Task.equals; a matching entry is updated in place so other holders see
            // the new values, otherwise the database copy is appended.
            int listTaskIdx = tasks.indexOf(task);
            if(listTaskIdx >= 0) {
                task = (Task) tasks.get(listTaskIdx);
                task.setId(id);
            }
            task.setStatus(status);
            task.setFileName(fileName);
            task.setDownloadedSize(downloadByte);
            task.setFileSize(size);
            task.setSavePath(filePath);

            logger.info("jniRefeshTask FileName : " + fileName + " FilePath : " + filePath + ", UserDate : " + userData + ", Status : " + status);
            // userData carries the game id as createtask received it; a value that does not parse
            // is logged and the task keeps its old game id.
            if(!TextUtils.isEmpty(userData)) {
                try{
                    int uid = Integer.parseInt(userData);
                    task.setGameId(uid);
                }catch (NumberFormatException e){
                    logger.error("NumberFormatException : Integer.parseInt('" + userData + "')");
                }
            }

            if(listTaskIdx >= 0) {
                tasks.set(listTaskIdx, task);
            } else {
                tasks.add(task);
            }

        }
        return 0;
    }

    // 暂停下载
    public final int pauseDownload() {
        int ret = -2;
        if(running)
        {
            // Runs pauseEngine directly on the caller's thread under taskLock instead of posting
            // ENGINE_CMD_PAUSE_ENGINE.
            pauseEngine();
            ret = 0;
        }
        return ret;
    }
    //在task下载完成之后调用
    public final int unzipGame(Task task) {
        int ret = -2;
        if(running) {
            // 同一时间只能有1个unzip pool的队列被操作
            synchronized (taskLock) {
                logger.info("unzipGame start");
                // The queue is checked by game id, and the UnzipTask gets the database copy of the
                // task rather than the one passed in.
                if (task != null && task.getGameId() > 0 && !unzipQueue.contains(task.getGameId())) {
                    logger.info("add game to unzip pool : T" + task.getId() + "G" + task.getGameId());
                    logger.info("    filepath : " + task.getSavePath());
                    logger.info("    filename : " + task.getFileName());
                    Task searchTask = taskDatabase.getTask(task.getGameId());
                    unzipQueue.add(task.getGameId());
                    UnzipTask unzipTask = new UnzipTask(this, this, searchTask);
                    unzipExecutor.execute(unzipTask);
                }
                logger.info("unzipGame end");
                ret = 0;
            }
        }
        return ret;
    }
    /**
     * Values for the what field of messages to engineHandler; this class itself sends INIT, STOP,
     * UPDATE_TASKS, RESUME_ENGINE and PAUSE_ENGINE.
     */
    static final int ENGINE_CMD_INIT               = 1000;
    static final int ENGINE_CMD_LOCALGAME          = 1002;
    static final int ENGINE_CMD_ADDTASK            = 1003;
    static final int ENGINE_CMD_PAUSETASK          = 1004;
    static final int ENGINE_CMD_DELETETASK         = 1005;
    static final int ENGINE_CMD_STOP               = 1001;
    static final int ENGINE_CMD_UPDATE_TASKS       = 1006;
    static final int ENGINE_CMD_RESUME_ENGINE      = 1007;
    static final int ENGINE_CMD_PAUSE_ENGINE       = 1008;
    final native int   uninit     ();

    /**
     * Called before walking tasks in several places and after a failed add; its result is never
     * checked.
     */
    final native int   getAllTasks();
    final native int gettaskrunningstatus(int id);
    final native int gettaskinfo(int id);
    /**
     * The second argument asks the native side to delete the downloaded file as well; every caller
     * here treats 0 as success.
     */
    final native int destroytask(int id, boolean isRemoveDownloadedFile);

    /**
     * Returns nothing and posts only while running; the stop itself happens later on the engine
     * thread.
     */
    public final void sendStopMessage() {
        if(running) {
            if(engineHandler != null) {
                engineHandler.sendEmptyMessage(ENGINE_CMD_STOP);
            }
        }
    }

    /** Posts ENGINE_CMD_PAUSE_ENGINE. */
    final public int sendPauseMessage() {
        int ret = -2;
        if(running) {
            if(engineHandler != null) {
                engineHandler.obtainMessage(ENGINE_CMD_PAUSE_ENGINE).sendToTarget();
            }
            ret = 0;
        }
        return ret;
    }
    /** Posts ENGINE_CMD_RESUME_ENGINE, the counterpart of sendPauseMessage. */
    final public int sendResumeMessage() {
        int ret = -2;
        if(running) {
            if(engineHandler != null) {
                engineHandler.obtainMessage(ENGINE_CMD_RESUME_ENGINE).sendToTarget();
            }
            ret = 0;
        }
        return ret;
    }
    @Override
    public void run() {
        // The Thread was created without a Runnable, so super.run() does nothing here.
        super.run();
        // The looper and engineHandler exist before init, so ENGINE_CMD_INIT sent on success waits
        // in the queue until Looper.loop starts.
        Looper.prepare();
        looper = Looper.myLooper();
        engineHandler = new EngineHandler(this);
        logger.info("Download Engine Thread Start!");

        while(!running) {
            // Retries until native init returns 0, sleeping 1000 ms between tries; codes 3672 or
            // 16 call uninit first. On success the task limit becomes 1 and continue ends the loop
            // without sleeping.
            int ret = init (context, this, cachePath, "1.0", 0);
            if(ret == 0) {
                setMaxTask(1);
                running = true;
                resumed = true;
                engineHandler.sendEmptyMessage(ENGINE_CMD_INIT);
                continue;
            } else {
                logger.error("Engine Initial Fail : " + ret + ". It will try again after 200ms.");
                if (ret == 3672 || ret == 16) {
                    logger.error("Engine Initial Fail : " + ret + " try uninit");
                    uninit();
                }
            }
            try{
                Thread.sleep(1000);
            }catch (InterruptedException e)
            {

            }
        }
        // 线程的消息队列开始传送信息
        Looper.loop();
    }

}
