/*
 * Android bound service that gives clients one place to drive the shared DownloadEngine and to
 * hear about download events. Public methods mostly forward requests to the engine, while the
 * package-level and private broadcast methods fan each event out to every registered
 * DownloadListener. A receiver registered on the application context watches package install,
 * replace and removal and updates the matching game. All fields are set in onCreate, so no other
 * method may run before it. Broadcasts, register and unregister all lock the service instance, so
 * listeners are not added or removed while an event is being delivered.
 */
package cn.elreza.ko.gm.download.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import cn.elreza.ko.log.Logger;
import cn.elreza.lib.util.DeviceUtil;
import cn.elreza.ko.gm.GameManager;
import cn.elreza.ko.gm.db.GameDataManager;
import cn.elreza.ko.gm.model.GameInfo;
import cn.elreza.ko.gm.download.listener.DownloadListener;
import cn.elreza.ko.gm.download.core.DownloadEngine;
import cn.elreza.ko.gm.download.core.TaskHelper;
import cn.elreza.ko.gm.download.vo.Task;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadService extends Service {
    static final Logger logger = Logger.getLogger(DownloadService.class);
    /**
     * Handed to every client in onBind; the binder receives this service in its constructor.
     */
    private final IBinder binder = new DownloadBinder(this);
    private DownloadEngine engine;
    private EventHandler handler;
    /**
     * Raw list of DownloadListener objects; registerListener keeps out nulls and duplicates.
     */
    private List listeners;
    /**
     * Null until onCreate registers it and again after onDestroy unregisters it, so the receiver
     * is registered at most once.
     */
    private AppStatusBroadcastReceiver appStatusReceiver;

    /**
     * Each broadcast method calls its listeners in order and catches and logs any exception, so
     * one failing listener does not stop delivery to the ones after it. An empty list delivers
     * nothing.
     */
    private synchronized void broadcastTaskWaitingEvent(int taskId) {
        if (this.listeners.size() > 0) {
            int size = listeners.size();

            for (int i = 0; i < size; i++) {
                try {
                    ((DownloadListener) listeners.get(i)).onTaskWaiting(taskId);
                } catch (Exception e) {
                    logger.error("broadcastTaskWaitingEvent.error " + e.toString());
                }
            }
        }
    }

    /**
     * TaskHelper.getTaskInfo is called again for each listener, so each listener gets its own
     * lookup of the task's details.
     */
    final synchronized void broadcastTaskAddedEvent(int gameId, int taskId) {
        if (this.listeners.size() > 0) {
            int size = this.listeners.size();

            for (int i = 0; i < size; i++) {
                try {
                    ((DownloadListener) this.listeners.get(i)).onTaskAdded(gameId, taskId, TaskHelper.getTaskInfo(this, taskId));
                } catch (Exception e) {
                    logger.error("broadcastTaskAddedEvent.error " + e.toString());
                }
            }
        }
    }

    /**
     * Passes the unzip position, progress and current file name through unchanged, together with
     * the game and task ids.
     */
    final synchronized void broadcastUnzippingEvent(int gameId, int taskId, long unzippedFile, long progress, String filename) {
        if (this.listeners.size() > 0) {
            int size = this.listeners.size();

            for (int i = 0; i < size; i++) {
                try {
                    ((DownloadListener) this.listeners.get(i)).onUnzipping(gameId, taskId, unzippedFile, progress, filename);
                } catch (Exception e) {
                    logger.error("broadcastUnzippingEvent.error " + e.toString());
                }
            }
        }
    }

    /**
     * Static and package-level, so other code in this package can trigger the private waiting
     * broadcast through a service reference.
     */
    static void notifyTaskWaiting(DownloadService service, int taskId) {
        service.broadcastTaskWaitingEvent(taskId);
    }

    private synchronized void broadcastTaskProgressEvent(int taskId) {
        if (this.listeners.size() > 0) {
            int size = this.listeners.size();

            for (int i = 0; i < size; i++) {
                try {
                    ((DownloadListener) this.listeners.get(i)).onTaskProgress(taskId);
                } catch (Exception e) {
                    logger.error("broadcastTaskAddedEvent.error " + e.toString());
                }
            }
        }
    }

    /**
     * Same role as notifyTaskWaiting, for the private progress broadcast.
     */
    static void notifyTaskProgress(DownloadService service, int taskId) {
        service.broadcastTaskProgressEvent(taskId);
    }

    // Only games with ids from 900000 up are handed to GameManager together with their downloaded file.
    static void installDownloadedGame(DownloadService service, int gameId) {
        if (gameId >= 900000) {
            GameInfo gameInfo = GameManager.getInstance().getGame(gameId);
            if (gameInfo != null) {
                File file = new File(gameInfo.getDirectory(), gameInfo.getFileName());
                // Installs only when the expected file is present and is a regular file. A missing
                // file or a directory at that path is skipped without any message.
                if (file.exists() && file.isFile()) {
                    GameManager.getInstance().installGame(service, file, gameInfo.getPackageName(), gameId);
                }
            }
        }
    }

    final synchronized void broadcastTaskDeletedEvent() {
        if (this.listeners.size() > 0) {
            int size = this.listeners.size();

            for (int i = 0; i < size; i++) {
                try {
                    ((DownloadListener) this.listeners.get(i)).onTaskDeleted();
                } catch (Exception e) {
                    logger.error("broadcastTaskDeletedEvent.error " + e.toString());
                }
            }
        }
    }

    final synchronized void broadcastTaskStatusChangedEvent() {
        if (this.listeners.size() > 0) {
            int size = this.listeners.size();

            for (int i = 0; i < size; i++) {
                try {
                    ((DownloadListener) this.listeners.get(i)).onTaskStatusChanged();
                } catch (Exception e) {
                    logger.error("broadcastTaskStatusChangedEvent.error " + e.toString());
                }
            }
        }
    }

    final synchronized void broadcastEngineStartEvent() {
        if (this.listeners.size() > 0) {
            int size = this.listeners.size();

            for (int i = 0; i < size; i++) {
                try {
                    ((DownloadListener) this.listeners.get(i)).onEngineStart();
                } catch (Exception e) {
                    logger.error("broadcastEngineStartEvent.error " + e.toString());
                }
            }
        }
    }

    /**
     * A null listener or one already in the list is ignored, so the same listener is never called
     * twice for one event.
     */
    public final synchronized void registerListener(DownloadListener downloadListener) {
        if (downloadListener != null && !this.listeners.contains(downloadListener)) {
            logger.debug("Register DownloadListener (Service) " + downloadListener);
            this.listeners.add(downloadListener);
        }

    }

    public final void addTask(Task task) {
        engine.postTaskAdded(task);
    }

    public final void resumeEngine() {
        engine.sendResumeMessage();
    }

    /**
     * Skips init while the engine reports it is running, so repeated calls or repeated binds do
     * not initialise it again.
     */
    public final void initEngine(String cfg) {
        logger.debug("initEngine(" + cfg + ")");
        if (!engine.isRunning()) {
            engine.init(this, cfg, handler);
        }

    }

    public final void pauseAllTasks() {
        engine.sendPauseMessage();
    }

    /**
     * A null game does nothing. If the game still has a task, cancelTask hands the deletion to the
     * engine and this method removes no files itself.
     */
    public final void deleteGame(GameInfo gameInfo) {
        if (gameInfo != null) {
            Task task = GameManager.getInstance().getTask(gameInfo.getGameId());
            if (task != null) {
                cancelTask(task);
            } else {
                // With no task, the files are removed here. For directory dir and file x.apk, it
                // deletes dir/x.apk and then dir/x.apk.td.cfg.
                File downloadFile = new File(gameInfo.getDirectory(), gameInfo.getFileName());
                logger.debug("deleteGameFile " + downloadFile.getPath());
                if (downloadFile.exists()) {
                    downloadFile.delete();
                }
                File downloadConfigFile = new File(gameInfo.getDirectory(), gameInfo.getFileName() + ".td.cfg");
                logger.debug("deleteGameFile " + downloadConfigFile.getPath());
                if (downloadConfigFile.exists()) {
                    downloadConfigFile.delete();
                }

                // Stored game data is removed and listeners are told only in the no-task branch.
                // The task branch leaves both to the engine's delete handling.
                GameDataManager.getInstance().deleteGameData(gameInfo.getGameId());
                broadcastTaskDeletedEvent();
            }
        }

    }


    /**
     * Removing a listener that was never registered does nothing.
     */
    public final synchronized void unregisterListener(DownloadListener downloadListener) {
        if (this.listeners.contains(downloadListener)) {
            logger.debug("Unregister DownloadListener (Service) " + downloadListener);
            this.listeners.remove(downloadListener);
        }

    }

    public final void pauseTask(Task task) {
        engine.postPauseTask(task);
    }

    public final void cancelTask(Task task) {
        engine.postDeleteTask(task);
    }

    public final void unzipGame(Task task) {
        engine.unzipGame(task);
    }

    /**
     * gameInfo must not be null, because its id is read before any check. A download is queued
     * only when GameManager knows neither the game nor a task for that id.
     */
    public final void addGameDownload(final GameInfo gameInfo) {
        if (GameManager.getInstance().getGame(gameInfo.getGameId()) == null) {
            if (GameManager.getInstance().getTask(gameInfo.getGameId()) == null) {
                // New tasks start at status 0, which getStatusText shows as waiting. The id is not
                // set here.
                Task task = new Task();
                task.setStatus(0);
                task.setFileName(gameInfo.getFileName());
                task.setUrl(gameInfo.getUrl());
                task.setFileSize(gameInfo.getSize());
                task.setSavePath(gameInfo.getDirectory());
                task.setGameId(gameInfo.getGameId());
                gameInfo.setDownloadInfo(task);
                engine.addLocalGame(gameInfo);
            } else {
                // When a task already exists, the request is answered through the handler with
                // message 1103, the game id and the code 102409 instead of adding a task.
                handler.obtainMessage(1103, gameInfo.getGameId(), 102409).sendToTarget();
            }
        } else {
            // When the game is already known, message 1103 is sent with code 405 instead.
            handler.obtainMessage(1103, gameInfo.getGameId(), 405).sendToTarget();
        }
    }

    public String getIMEI() {
        return DeviceUtil.getDeviceId(this);
    }

    public String getSystemInfo() {
        StringBuilder sb = new StringBuilder();
        // Joins SDK level, release, manufacturer and model with underscores. For example, SDK 30,
        // release "11", maker "Maker" and model "M1" give "30_11_Maker_M1".
        sb.append(Build.VERSION.SDK_INT).append("_");
        sb.append(Build.VERSION.RELEASE).append("_");
        sb.append(Build.MANUFACTURER).append("_");
        sb.append(Build.MODEL);
        return sb.toString();
    }

    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    public void onCreate() {
        logger.debug("onCreate()");
        super.onCreate();
        // The engine is a process-wide singleton, so its state outlives this service instance.
        // This is why initEngine checks isRunning.
        this.engine = DownloadEngine.getInstance();
        this.handler = new EventHandler(this);
        this.listeners = new ArrayList();
        if (appStatusReceiver == null) {
            logger.debug("init() register appStatus receiver");
            appStatusReceiver = new AppStatusBroadcastReceiver(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            // Package broadcasts carry a package: data URI, and an action-only filter would not
            // match them.
            intentFilter.addDataScheme("package");
            // Registered on the application context, so onDestroy must unregister it with that
            // same context.
            getApplicationContext().registerReceiver(appStatusReceiver, intentFilter);
        }
    }

    public void onDestroy() {
        logger.debug("onDestroy()");
        // The engine is told to stop before the receiver is removed and before the superclass
        // finishes destruction.
        engine.sendStopMessage();
        if (appStatusReceiver != null) {
            getApplicationContext().unregisterReceiver(appStatusReceiver);
            // Clearing the field keeps a second onDestroy from unregistering again, which would
            // throw IllegalArgumentException.
            appStatusReceiver = null;
        }
        super.onDestroy();
    }

    public static class AppStatusBroadcastReceiver extends BroadcastReceiver {
        final DownloadService service;

        public AppStatusBroadcastReceiver(DownloadService service) {
            super();
            this.service = service;
        }

        public void onReceive(Context context, Intent intent) {
            // The data URI is "package:<name>", so its scheme-specific part is the bare package
            // name, which is used to find the game.
            String pkg = intent.getData().getSchemeSpecificPart();
            DownloadService.logger.debug("delete app package name :" + pkg);
            if (!TextUtils.isEmpty(pkg)) {
                GameInfo game = GameManager.getInstance().findGame(pkg);
                if (game != null) {
                    Task task = game.getDownloadInfo();
                    String action = intent.getAction();
                    // Added or replaced sets the game status to 4 and deletes the downloaded file, if
                    // a task exists. Removed deletes the game unless it is part of a replace. Any other
                    // action is ignored.
                    if (!action.equals(Intent.ACTION_PACKAGE_ADDED) && !action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
                        // A removal with EXTRA_REPLACING true is the first half of an app update,
                        // so the game record is kept.
                        if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)
                                && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                            GameManager.getInstance().deleteGame(game);
                        }
                    } else {
                        GameManager.getInstance().updateGameStatus(game.getGameId(), 4);
                        if (task != null) {
                            ArrayList<Integer> list = new ArrayList<Integer>();
                            list.add(task.getId());
                            service.broadcastTaskStatusChangedEvent();

                            // The downloaded file is rebuilt as directory plus separator plus file
                            // name and removed once the package is present.
                            String savePath = new StringBuffer(game.getDirectory()).append(File.separator).append(game.getFileName()).toString();
                            File file = new File(savePath);
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    }
                }
            }

        }
    }
}
