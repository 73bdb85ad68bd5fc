package nativelib;

import android.content.Context;

import cn.elreza.ko.gm.download.core.DownloadEngine;
import cn.elreza.ko.gm.download.vo.Task;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Stand-in for libdeg, ko.gm's download engine core (README): stubs/native/deg.c forwards each
 * native method of cn.elreza.ko.gm.download.core.DownloadEngine to the static method of the same
 * name here, with the engine first. The downloads are DownloadEngineNative's (its own task list,
 * in the folder the engine is given); the engine polls them: createtask puts the new id in
 * mLastAddedTaskID, gettaskinfo and gettaskrunningstatus put the task in mQueryTaskResult, and
 * getAllTasks hands each task to jniRefeshTask. 102409: a task already saves to that file name.
 */
public final class DegEngineNative {
    private static final int TASK_EXISTS = 102409;
    private static final DownloadEngineNative CORE = new DownloadEngineNative();

    private DegEngineNative() {
    }

    public static int init(DownloadEngine self, Context context, DownloadEngine owner, String path, String version, int fsVer) {
        CORE.stopAll();
        return CORE.load((id, state) -> 0, path);
    }

    public static int uninit(DownloadEngine self) {
        CORE.stopAll();
        return 0;
    }

    public static int setMaxTask(DownloadEngine self, int count) {
        CORE.setMax(count);
        return 0;
    }

    public static int getMaxTask(DownloadEngine self) {
        return CORE.maxTask();
    }

    public static int createtask(DownloadEngine self, String path, String url, String savePath, String fileName, long size, int retry, String userData) {
        new File(savePath).mkdirs();
        int id = CORE.create(url, savePath + File.separator, fileName, size, userData);
        if (id < 0) {
            return TASK_EXISTS;
        }
        set(self, "mLastAddedTaskID", id);
        CORE.commit();
        return 0;
    }

    public static int gettaskstate(DownloadEngine self, int id) {
        DownloadEngineNative.Task task = CORE.find(id);
        return task == null ? -1 : task.state;
    }

    public static int gettaskinfo(DownloadEngine self, int id) {
        return gettaskrunningstatus(self, id);
    }

    public static int gettaskrunningstatus(DownloadEngine self, int id) {
        DownloadEngineNative.Task found = CORE.find(id);
        if (found == null) {
            return -1;
        }
        Task task = new Task();
        task.setId(found.id);
        task.setUrl(found.url);
        task.setSavePath(found.dir);
        task.setFileName(found.fileName);
        task.setFileSize(found.size);
        task.setDownloadedSize(found.downloaded);
        task.setDownloadSpeed(found.speed);
        task.setStatus(found.state);
        try {
            task.setGameId(Integer.parseInt(found.userData));
        } catch (NumberFormatException e) {
            // a task the engine did not name after a game
        }
        set(self, "mQueryTaskResult", task);
        return 0;
    }

    public static int pausetask(DownloadEngine self, int id) {
        return CORE.pause(id);
    }

    public static int resumetask(DownloadEngine self, int id) {
        return CORE.resume(id);
    }

    public static int destroytask(DownloadEngine self, int id, boolean removeFile) {
        return CORE.destroy(id, removeFile);
    }

    public static int getAllTasks(DownloadEngine self) {
        try {
            Method refresh = DownloadEngine.class.getDeclaredMethod("jniRefeshTask", int.class, String.class,
                    int.class, String.class, long.class, long.class, String.class, String.class);
            refresh.setAccessible(true);
            for (DownloadEngineNative.Task task : CORE.all()) {
                refresh.invoke(self, task.id, task.url, task.state, task.fileName, task.downloaded, task.size,
                        task.dir, task.userData);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return 0;
    }

    private static void set(DownloadEngine self, String name, Object value) {
        try {
            Field field = DownloadEngine.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(self, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
