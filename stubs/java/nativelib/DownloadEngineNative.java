package nativelib;

import android.content.Context;

import cn.elreza.lib.de.DownloadEngine;
import cn.elreza.lib.de.TaskInfo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for libde, the download engine's native core (README): stubs/native/de.c forwards each
 * native method of cn.elreza.lib.de.DownloadEngine to the static method of the same name here,
 * with the engine first. It downloads each task's URL over HTTP to dir + fileName + ".td" on its
 * own thread, naming it dir + fileName once complete, runs at most getMaxTask() tasks at once (the
 * others wait), pauses, resumes with Range, deletes, stops the running tasks when the SD card is
 * removed (left paused), reports progress through engine.mTaskInfo and state changes through
 * engine.taskStateChangedNotify, and keeps its task list in tasks.json in the log folder, and its
 * task limit (3 until set) in maxtask there, so that both hold when the app starts again.
 * States: 0 waiting, 1 running, 2 paused, 3 done, 4 failed. An instance is one engine's task list
 * and downloads: DE serves libde, and DegEngineNative (libdeg) has its own.
 */
public final class DownloadEngineNative {

    /** Returned by createtask when a task already saves to that file name. */
    private static final int TASK_EXISTS = 113;
    private static final int UNKNOWN_TASK = -1;

    /** One task, as kept in tasks.json. */
    static final class Task {
        int id;
        String url;
        String dir;
        String fileName;
        long size;
        long downloaded;
        int state;
        String userData;
        transient volatile boolean stop;
        transient volatile HttpURLConnection connection;
        transient Thread worker;
        transient int speed;
    }

    /** Told of each task's state change; answers non-zero while it does not know the task yet. */
    interface Owner {
        int stateChanged(int id, int state);
    }

    static final DownloadEngineNative DE = new DownloadEngineNative();

    private Owner owner;
    private File store;
    private final Map<Integer, Task> tasks = new LinkedHashMap<>();
    private int maxTask = 3;
    private int nextId = 1;

    DownloadEngineNative() {
    }

    public static int init(DownloadEngine self, Context context, DownloadEngine owner, String logdir, String version, int flag) {
        DE.stopAll();
        synchronized (DE) {
            return DE.load(owner::taskStateChangedNotify, logdir);
        }
    }

    synchronized int load(Owner owner, String logdir) {
        this.owner = owner;
        new File(logdir).mkdirs();
        store = new File(logdir, "tasks.json");
        tasks.clear();
        File limit = new File(logdir, "maxtask");
        maxTask = 3;
        if (limit.isFile()) {
            try {
                maxTask = Integer.parseInt(new String(Files.readAllBytes(limit.toPath())).trim());
            } catch (IOException e) {
                return -1;
            }
        }
        if (store.isFile()) {
            try (Reader in = new FileReader(store)) {
                List<Task> saved = new Gson().fromJson(in, new TypeToken<List<Task>>() { }.getType());
                for (Task task : saved) {
                    // a download cut off by the end of the process is resumed by hand
                    if (task.state == 0 || task.state == 1) {
                        task.state = 2;
                    }
                    tasks.put(task.id, task);
                    nextId = Math.max(nextId, task.id + 1);
                }
            } catch (IOException e) {
                return -1;
            }
        }
        return 0;
    }

    public static int uninit(DownloadEngine self) {
        DE.stopAll();
        return 0;
    }

    /** Stops the running tasks, leaving them paused, and returns them. */
    List<Task> stopAll() {
        List<Task> stopped = new ArrayList<>();
        for (Task task : all()) {
            if (halt(task)) {
                task.state = 2;
                stopped.add(task);
            }
        }
        save();
        return stopped;
    }

    public static int getAllTasks(DownloadEngine self) {
        for (Task task : DE.all()) {
            self.addTaskItem(task.id, task.url, task.state, task.fileName, task.downloaded, task.size, task.userData);
        }
        return 0;
    }

    public static int setdownloadpath(DownloadEngine self, String path) {
        new File(path).mkdirs();
        return 0;
    }

    public static int createtask(DownloadEngine self, String url, String type, String dir, String fileName, long size, int slices, String userData) {
        int id = DE.create(url, dir, fileName, size, userData);
        if (id < 0) {
            return TASK_EXISTS;
        }
        try {
            java.lang.reflect.Field taskId = DownloadEngine.class.getDeclaredField("mTaskId");
            taskId.setAccessible(true);
            taskId.setInt(self, id);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        DE.commit();
        return 0;
    }

    /** Adds a waiting task and returns its id, or -1 when a task already saves to that file name; commit starts it. */
    int create(String url, String dir, String fileName, long size, String userData) {
        Task task = new Task();
        synchronized (this) {
            for (Task other : tasks.values()) {
                if (other.fileName.equalsIgnoreCase(fileName)) {
                    return -1;
                }
            }
            task.id = nextId++;
            task.url = url;
            task.dir = dir;
            task.fileName = fileName;
            task.size = size;
            task.userData = userData;
            tasks.put(task.id, task);
        }
        new File(dir + fileName).delete();
        new File(dir + fileName + ".td").delete();
        return task.id;
    }

    /** Saves the task list and starts what waits (after create, once the engine has the new id). */
    void commit() {
        save();
        schedule();
    }

    public static int gettaskrunningstatus(DownloadEngine self, int taskId) {
        Task task = DE.find(taskId);
        if (task == null) {
            return UNKNOWN_TASK;
        }
        TaskInfo info = self.mTaskInfo;
        info.downloadedSize = task.downloaded;
        info.fileSize = task.size;
        info.mTaskState = task.state;
        info.mDownloadSpeed = task.speed;
        return 0;
    }

    public static int pausetask(DownloadEngine self, int taskId) {
        return DE.pause(taskId);
    }

    int pause(int taskId) {
        Task task = find(taskId);
        if (task == null) {
            return UNKNOWN_TASK;
        }
        if (task.state == 0 || task.state == 1) {
            halt(task);
            task.state = 2;
            save();
            schedule();
            owner.stateChanged(taskId, 2);
        }
        return 0;
    }

    public static int resumetask(DownloadEngine self, int taskId) {
        return DE.resume(taskId);
    }

    int resume(int taskId) {
        Task task = find(taskId);
        if (task == null) {
            return UNKNOWN_TASK;
        }
        if (task.state == 2 || task.state == 4) {
            task.state = 0;
            save();
            // waiting until a download slot is free: told before schedule may start it
            owner.stateChanged(taskId, 0);
            schedule();
        }
        return 0;
    }

    public static int destroytask(DownloadEngine self, int taskId, boolean deleteFile) {
        return DE.destroy(taskId, deleteFile);
    }

    int destroy(int taskId, boolean deleteFile) {
        Task task = find(taskId);
        if (task == null) {
            return UNKNOWN_TASK;
        }
        halt(task);
        synchronized (this) {
            tasks.remove(taskId);
        }
        if (deleteFile) {
            new File(task.dir + task.fileName).delete();
            new File(task.dir + task.fileName + ".td").delete();
        }
        save();
        schedule();
        return 0;
    }

    public static int getMaxTask(DownloadEngine self) {
        return DE.maxTask();
    }

    synchronized int maxTask() {
        return maxTask;
    }

    public static int setMaxTask(DownloadEngine self, int count) {
        DE.setMax(count);
        return 0;
    }

    void setMax(int count) {
        synchronized (this) {
            maxTask = Math.max(1, count);
            if (store != null) {
                try {
                    Files.write(new File(store.getParentFile(), "maxtask").toPath(), String.valueOf(maxTask).getBytes());
                } catch (IOException e) {
                    // the engine runs with it all the same
                }
            }
        }
        schedule();
    }

    /** A removed card stops the running tasks, reported paused; once it is mounted they can be resumed. */
    public static int sdcardoperated(DownloadEngine self, boolean mounted) {
        if (!mounted) {
            for (Task task : DE.stopAll()) {
                DE.owner.stateChanged(task.id, 2);
            }
        }
        return 0;
    }

    /** The app reports its own statistics over HTTP; these have nothing to do here. */
    public static int reportAppDownload(DownloadEngine self, String content) {
        return 0;
    }

    public static int reportAppInstall(DownloadEngine self, String content) {
        return 0;
    }

    public static int sendMessageHandler(Class<?> engineClass, int callBack, int userData) {
        return 0;
    }

    synchronized List<Task> all() {
        return new ArrayList<>(tasks.values());
    }

    synchronized Task find(int taskId) {
        return tasks.get(taskId);
    }

    /** Starts waiting tasks, oldest first, while fewer than maxTask run. */
    private synchronized void schedule() {
        int running = 0;
        for (Task task : tasks.values()) {
            if (task.state == 1) {
                running++;
            }
        }
        for (Task task : tasks.values()) {
            if (running >= maxTask) {
                break;
            }
            if (task.state == 0 && task.worker == null) {
                task.state = 1;
                task.stop = false;
                task.worker = new Thread(() -> download(task), "download-" + task.id);
                task.worker.start();
                running++;
            }
        }
    }

    /** Stops a task's transfer and waits for it; true if it was running. */
    private boolean halt(Task task) {
        Thread worker;
        synchronized (this) {
            worker = task.worker;
            task.stop = true;
        }
        if (worker == null) {
            return false;
        }
        HttpURLConnection connection = task.connection;
        if (connection != null) {
            connection.disconnect();
        }
        try {
            worker.join(5000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return true;
    }

    private void download(Task task) {
        int state = 4;
        try {
            // the engine lists the task only after createtask returns
            while (!task.stop && owner.stateChanged(task.id, 1) != 0) {
                Thread.sleep(10);
            }
            File file = new File(task.dir + task.fileName + ".td");
            long have = file.isFile() ? Math.min(file.length(), task.downloaded) : 0;
            HttpURLConnection connection = (HttpURLConnection) new URL(task.url).openConnection();
            task.connection = connection;
            if (have > 0) {
                connection.setRequestProperty("Range", "bytes=" + have + "-");
            }
            int code = connection.getResponseCode();
            if (code != 200 && code != 206) {
                throw new IOException("HTTP " + code + " for " + task.url);
            }
            if (code == 200) {
                have = 0;
            }
            long length = connection.getContentLengthLong();
            if (length >= 0) {
                task.size = have + length;
            }
            task.downloaded = have;
            long started = System.currentTimeMillis();
            try (InputStream in = connection.getInputStream(); RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                out.setLength(have);
                out.seek(have);
                byte[] buffer = new byte[16384];
                for (int n; !task.stop && (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    task.downloaded += n;
                    long millis = Math.max(1, System.currentTimeMillis() - started);
                    task.speed = (int) ((task.downloaded - have) * 1000 / millis);
                }
            }
            if (!task.stop) {
                if (length >= 0 && task.downloaded < task.size) {
                    throw new IOException("connection closed at " + task.downloaded + " of " + task.size);
                }
                task.size = task.downloaded;
                if (!file.renameTo(new File(task.dir + task.fileName))) {
                    throw new IOException("cannot name " + file + " " + task.fileName);
                }
                state = 3;
            }
        } catch (IOException e) {
            state = 4;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            task.connection = null;
            synchronized (this) {
                task.worker = null;
            }
        }
        if (task.stop) {
            return;
        }
        task.state = state;
        task.speed = 0;
        save();
        schedule();
        owner.stateChanged(task.id, state);
    }

    private synchronized void save() {
        if (store == null) {
            return;
        }
        try (Writer out = new FileWriter(store)) {
            new Gson().toJson(all(), out);
        } catch (IOException e) {
            // the list is written again on the next change
        }
    }
}
