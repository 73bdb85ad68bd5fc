/*
 * Runs on a pool thread: run builds the file path from the task's save path and file name, unzips
 * only names ending in ".zip" in any case, then marks the game with status 4 in the engine's task
 * database. Whatever happens after the null check, the game's id leaves engine.unzipQueue, under
 * DownloadEngine.taskLock, the lock UnzipPoolRejectHandler also takes for that queue. Progress
 * goes as message 1105 through engine.callbackHandler, and EventHandler turns it into an unzipping
 * event.
 */
package cn.elreza.ko.gm.download.core;

import cn.elreza.ko.gm.download.vo.Task;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unzips a downloaded game in its directory, reporting each entry to the engine's callback handler
 * (message 1105: game id, task id and {unzipped bytes, total bytes, entry name}); then the game
 * is stored as on the device (status 4) and leaves the unzip queue. A file that is no zip is
 * stored as it is.
 */
final class UnzipTask implements Runnable {
    private final DownloadEngine engine;
    final Task task;

    UnzipTask(DownloadEngine engine, DownloadEngine owner, Task task) {
        this.engine = engine;
        this.task = task;
    }

    public void run() {
        if (task == null) {
            return;
        }
        File file = new File(task.getSavePath(), task.getFileName());
        try {
            // A name like "GAME.ZIP" matches too; any other file skips extraction and is only
            // marked status 4.
            if (file.getName().toLowerCase().endsWith(".zip")) {
                unzip(file);
            }
            engine.taskDatabase.updateStatus(task.getGameId(), 4);
        } catch (IOException e) {
            DownloadEngine.logger.error("unzip " + file + " error " + e);
        } finally {
            synchronized (DownloadEngine.taskLock) {
                engine.unzipQueue.remove(Integer.valueOf(task.getGameId()));
            }
        }
    }

    private void unzip(File file) throws IOException {
        ZipFile zip = new ZipFile(file);
        try {
            long total = file.length();
            long done = 0;
            byte[] buf = new byte[8192];
            File dir = file.getParentFile().getCanonicalFile();
            for (java.util.Enumeration<? extends ZipEntry> en = zip.entries(); en.hasMoreElements(); ) {
                ZipEntry entry = en.nextElement();
                File out = new File(dir, entry.getName()).getCanonicalFile();
                // Entries whose canonical path is not strictly inside the directory are skipped
                // without a message; e.g. with dir /sd/roms, "../x" resolves to /sd/x and is
                // skipped. The added separator keeps a sibling like /sd/roms2 from passing the
                // prefix test.
                if (!out.getPath().startsWith(dir.getPath() + File.separator)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                InputStream in = zip.getInputStream(entry);
                OutputStream os = new FileOutputStream(out);
                try {
                    for (int n; (n = in.read(buf)) > 0; ) {
                        os.write(buf, 0, n);
                    }
                } finally {
                    in.close();
                    os.close();
                }
                // Progress adds compressed sizes against the archive's length, so done stays a
                // little under total; e.g. a 10 MB archive whose entries compress to 9.9 MB ends
                // at 9.9 of 10 MB.
                done += entry.getCompressedSize();
                // Without a handler, extraction goes on silently.
                if (engine.callbackHandler != null) {
                    engine.callbackHandler.obtainMessage(1105, task.getGameId(), task.getId(),
                            new Object[]{done, total, entry.getName()}).sendToTarget();
                }
            }
        } finally {
            zip.close();
        }
    }
}
