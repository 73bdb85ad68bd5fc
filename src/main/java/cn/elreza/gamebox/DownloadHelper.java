package cn.elreza.gamebox;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import cn.elreza.ko.util.AppPathUtils;
import cn.elreza.lib.de.DownloadService;
import cn.elreza.lib.de.TaskInfo;
import cn.elreza.lib.util.WeakHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The app's one entry to the download service: started on first use, it starts and binds
 * lib.de.DownloadService and forwards the screens' calls to it. Service messages reach
 * DownloadMessageHandler on the thread that first asked for the helper, which notifies and tells
 * every registered listener. While the service is not bound, lists are empty and calls do nothing.
 */
public final class DownloadHelper {
    static DownloadHelper instance;

    Context context;
    boolean serviceRunning;
    boolean serviceBound;
    DownloadService downloadService;
    /** Kept here because the handler holds it only weakly. */
    final DownloadMessageHandler msgCb = new DownloadMessageHandler(this);
    final Handler callback = new WeakHandler(msgCb);
    final DownloadNotifier notifier;
    private final Set<DownloadListener2> listeners = new CopyOnWriteArraySet<DownloadListener2>();
    /** Passes each event on to every registered listener. */
    final DownloadListener2 listener = new DownloadListener2() {
        @Override
        protected void onTaskStateChanged(int state, TaskInfo ti) {
            for (DownloadListener2 l : listeners) {
                l.onTaskStateChanged(state, ti);
            }
        }

        @Override
        protected void onUpdateDownloadingTasks(List tilist) {
            for (DownloadListener2 l : listeners) {
                l.onUpdateDownloadingTasks(tilist);
            }
        }

        @Override
        public void onAddTaskFinished(int errcode, TaskInfo ti) {
            for (DownloadListener2 l : listeners) {
                l.onAddTaskFinished(errcode, ti);
            }
        }

        @Override
        protected void onNetworkChanged(int errcode) {
            for (DownloadListener2 l : listeners) {
                l.onNetworkChanged(errcode);
            }
        }

        @Override
        protected void onServiceLost() {
            for (DownloadListener2 l : listeners) {
                l.onServiceLost();
            }
        }

        @Override
        protected void onEngineStarted() {
            for (DownloadListener2 l : listeners) {
                l.onEngineStarted();
            }
        }

        @Override
        protected void onServiceReady() {
            for (DownloadListener2 l : listeners) {
                l.onServiceReady();
            }
        }

        @Override
        public void onTasksCleared() {
            for (DownloadListener2 l : listeners) {
                l.onTasksCleared();
            }
        }
    };

    private DownloadHelper(Context context) {
        this.context = context.getApplicationContext();
        this.notifier = new DownloadNotifier(this.context);
        callback.post(new StartServiceTask(this));
    }

    public static synchronized DownloadHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadHelper(context);
        }
        return instance;
    }

    final void bindDownloadService() {
        Intent intent = new Intent(context, DownloadService.class);
        context.bindService(intent, new DownloadServiceConnection(this), Context.BIND_AUTO_CREATE);
    }

    final void handleServiceStopped() {
        serviceRunning = false;
    }

    final void handleServiceDisconnected() {
        serviceRunning = false;
    }

    /**
     * Adds a listener; adding one again changes nothing. One added once the service is bound is
     * told at once that it is ready, as the ones added before were when it was bound.
     */
    public void registerListener(DownloadListener2 l) {
        listeners.add(l);
        if (serviceBound) {
            l.onServiceReady();
        }
    }

    public void addDownloadListener(DownloadListener2 l) {
        registerListener(l);
    }

    public void setListener(DownloadListener2 l) {
        registerListener(l);
    }

    public void unregisterListener(DownloadListener2 l) {
        listeners.remove(l);
    }

    /** Queues the download of a task; false while the service or its engine is not ready. */
    public boolean addTask(TaskInfo task) {
        return downloadService != null && downloadService.startTask(task);
    }

    public boolean startDownload(TaskInfo task) {
        return addTask(task);
    }

    /** Finished downloads. */
    public List getDownloadedTasks() {
        return downloadService == null ? Collections.emptyList() : downloadService.getCompletedTasks();
    }

    /** Downloads not finished yet (waiting, running, paused, failed). */
    public List<TaskInfo> getActiveTasks() {
        return downloadService == null ? new ArrayList<TaskInfo>() : downloadService.getActiveTasks();
    }

    public List getTasks() {
        return getActiveTasks();
    }

    public TaskInfo findTask(String fileName) {
        return downloadService == null ? null : downloadService.getTaskInfo(fileName);
    }

    /** Whether the file has been downloaded and is still on the card: its task is done, its file there. */
    public boolean fileExists(String fileName) {
        TaskInfo task = findTask(fileName);
        return task != null && task.mTaskState == 3 && new File(AppPathUtils.getRomDir(), task.mFileName).isFile();
    }

    /** The id of the task saving to this file, 0 if none. */
    public int getTaskIdByFileName(String fileName) {
        TaskInfo task = findTask(fileName);
        return task == null ? 0 : task.mTaskId;
    }

    public TaskInfo getTaskInfo(int taskId) {
        if (downloadService != null) {
            for (Object task : downloadService.getActiveTasks()) {
                if (((TaskInfo) task).mTaskId == taskId) {
                    return (TaskInfo) task;
                }
            }
            for (Object task : downloadService.getCompletedTasks()) {
                if (((TaskInfo) task).mTaskId == taskId) {
                    return (TaskInfo) task;
                }
            }
        }
        return null;
    }

    /** The task's state: 0 waiting, 1 running, 2 paused, 3 done, 4 failed; -1 if unknown. */
    public int getTaskState(int taskId) {
        TaskInfo task = getTaskInfo(taskId);
        return task == null ? -1 : task.mTaskState;
    }

    public boolean resumeTask(int taskId) {
        return downloadService != null && downloadService.resumeTask(taskId);
    }

    public boolean startTask(int taskId) {
        return resumeTask(taskId);
    }

    public boolean pauseTask(int taskId) {
        return downloadService != null && downloadService.pauseTask(taskId);
    }

    public boolean stopTask(int taskId) {
        return pauseTask(taskId);
    }

    /** Deletes the task and its file. */
    public boolean removeTask(int taskId) {
        return downloadService != null && downloadService.deleteTask(taskId);
    }

    public boolean deleteTask(int taskId) {
        return removeTask(taskId);
    }

    /** How many downloads may run at once. */
    public void setThreadCount(int count) {
        if (downloadService != null) {
            downloadService.setMaxTaskCount(count);
        }
    }

    /** Starts the progress updates (message 101 every 1.5 s). */
    public void startProgressUpdates() {
        if (downloadService != null) {
            downloadService.startRefreshTimer();
        }
    }

    public void notifyRunning() {
        startProgressUpdates();
    }

    public void onTaskRunning() {
        startProgressUpdates();
    }

    /** Stops the progress updates. */
    public void stopProgressUpdates() {
        if (downloadService != null) {
            downloadService.stopRefreshTimer();
        }
    }

    public void onLeave() {
        stopProgressUpdates();
    }
}
