/*
 * Locates, downloads, unpacks and launches the arcade emulator used for games, and maps each
 * game's emulator type to the activity that runs it. startGame is the main path. For type 1 it
 * first calls ensureEmulatorInstalled, which looks for a queued m4d.apk download and for
 * libMAME4droid.so via getNativeLibDir. It then checks that the ROM file exists under the roms
 * directory and starts the activity. All paths derive from getVsGameBoxDir, and both zip
 * extractors write beneath it through resolveEntryFile. The only shared state is apkFileName,
 * which nothing here reassigns.
 */
package cn.elreza.game.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Environment;
import android.widget.Toast;

import cn.elreza.gamebox.BoxApplication;
import cn.elreza.gamebox.DownloadHelper;
import cn.elreza.gamebox.R;
import cn.elreza.gamebox.data.GameTaskInfo;
import cn.elreza.gamebox.widget.DialogBuilder;
import cn.elreza.lib.de.TaskInfo;
import cn.elreza.lib.util.Utils;

import com.zenvidex.mame4all.MAME4all;
import com.zenvidex.mame4droid.MAME4droid;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class EmulatorManager {
    private static final String TAG = EmulatorManager.class.getSimpleName();

    /**
     * File name used by four methods: downloadEmulator queues a task under it, isApkDownloaded
     * looks that task up, isEmulatorApkName compares against it, and unpackEmulatorFiles opens it
     * from the roms directory.
     */
    private static String apkFileName = "m4d.apk";

    /**
     * Any type matching no case keeps the MAME4all default assigned before the switch.
     */
    public static Class getEmulatorClass(int emutype) {
        Class<?> clazz;
        clazz = MAME4all.class;

        switch (emutype) {
            case GameTaskInfo.SMU_MAME4ALL:
                clazz = MAME4all.class;
                break;
            case GameTaskInfo.SMU_MAME4DROID:
                clazz = MAME4droid.class;
                break;
            case GameTaskInfo.SMU_NES:
                clazz = com.garteza.nes.EmulatorActivity.class;
                break;
            case GameTaskInfo.SMU_SNES:
                clazz = com.garteza.snes.EmulatorActivity.class;
                break;
        }

        return clazz;
    }

    /**
     * Returns the canonical external storage path plus "/VSGameBox/", which always ends in a
     * slash, so callers can append names directly, as getNativeLibDir does with "lib". If
     * canonicalization throws, the fixed /sdcard path is used instead.
     */
    public static String getVsGameBoxDir() {
        String dstDir;
        try {
            dstDir = new StringBuilder(Environment.getExternalStorageDirectory().getCanonicalPath()).append("/VSGameBox/").toString();
        } catch (IOException e) {
            Utils.logError(TAG, "", e);
            dstDir = "/sdcard/VSGameBox/";
        }
        return dstDir;
    }

    /**
     * Checks run in order, and each failure returns without launching: emulator availability for
     * type 1, a non-null package name, then an existing file roms/<pkgName>. The analytics event
     * and the launch record happen only after startActivity has been called.
     */
    public static void startGame(Context context, GameTaskInfo info, String from) {
        int emutype = info.mGameSmuType;
        // Only type 1 needs the separately downloaded emulator; ensureEmulatorInstalled may show a
        // dialog and returns false until the native library is found.
        if (emutype == 1 && !ensureEmulatorInstalled(context, true)) {
            return;
        }

        String pkgName = info.mPkgName;
        if (pkgName == null) {
            Utils.showToast(context, "对不起,参数错误,无法启动游戏!", Toast.LENGTH_SHORT);
            return;
        }

        String pkgPath = getRomsDir() + File.separator + pkgName;
        File file = new File(pkgPath);
        if (!file.exists()) {
            Utils.showToast(context, "对不起,游戏文件丢失,无法启动游戏!", Toast.LENGTH_SHORT);
            return;
        }

        Intent intent = new Intent(context, getEmulatorClass(emutype));
        intent.putExtra("pkgname", info.mPkgName);
        // A negative button count means no value, so the extra is omitted rather than sent.
        if (info.mNumOfButton >= 0) {
            intent.putExtra("numofbutton", info.mNumOfButton);
        }
        intent.putExtra("bplusx", info.mBplusX);
        context.startActivity(intent);

        HashMap<String, String> params = new HashMap();
        params.put("gameid", info.mGameID);
        params.put("gamename", info.mGameName);
        params.put("from", from);
        MobclickAgent.onEvent(context, "game_start", params);

        // Recorded by package name, the same key used above to locate the ROM file.
        ConfigUtils.recordGameLaunch(info.mPkgName);
    }

    /**
     * Extracts the bundled res_data zip into the VSGameBox directory, guarded by the marker file
     * saves/elreza. A later call that reads "2" from the marker returns before extracting. A
     * missing marker, or any other first line, is overwritten with "2" before extraction starts,
     * so a failed extraction is not retried on the next call.
     */
    public static void installEmbeddedEmulator(Resources res) {
        String dstDir = getVsGameBoxDir();
        // The marker file lives in saves, so if VSGameBox or its saves subdirectory cannot be
        // created, nothing is written at all.
        if (!ensureDirectories(dstDir)) {
            return;
        }

        File fff = new File(dstDir + "/saves/elreza");
        if (fff.exists()) {
            BufferedReader reader = null;
            FileWriter writer = null;
            try {
                reader = new BufferedReader(new FileReader(fff));
                String emu = reader.readLine();
                // The reader is closed and nulled right away, so the finally block only closes
                // what an exception left open.
                reader.close();
                reader = null;
                if ("2".equals(emu)) {
                    return;
                }
                // The marker is written before any entry is extracted; an IOException here is
                // swallowed and extraction still proceeds.
                writer = new FileWriter(fff);
                writer.write("2");
                writer.close();
                writer = null;
            } catch (IOException e) {
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception ee) {
                    }
                }

                if (writer != null) {
                    try {
                        writer.close();
                    } catch (Exception ee) {
                    }
                }
            }
        } else {
            FileWriter writer = null;
            try {
                writer = new FileWriter(fff);
                writer.write("2");
                writer.close();
                writer = null;
            } catch (IOException e) {
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (Exception ee) {
                    }
                }
            }
        }

        ZipInputStream inputStream = null;
        try {
            InputStream dataStreams = res.openRawResource(R.raw.res_data);
            inputStream = new ZipInputStream(
                    new BufferedInputStream(dataStreams));
            int BUFFER_SIZE = 48 * 1024;
            byte data[] = new byte[BUFFER_SIZE];
            ZipEntry entry = null;

            // Each getNextEntry positions the stream at the next entry, and read returns -1 at
            // that entry's end, so the inner loop copies exactly one entry.
            while ((entry = inputStream.getNextEntry()) != null) {
                // Entries that resolve outside dstDir are logged and skipped instead of written.
                File target = resolveEntryFile(dstDir, entry.getName());
                if (target == null) {
                    Utils.logError(TAG, "skip entry outside target dir: " + entry.getName(), null);
                    continue;
                }
                if (entry.isDirectory()) {
                    // The mkdirs result is ignored. A file entry whose parent directory does not
                    // exist makes FileOutputStream throw, which ends the whole extraction in the
                    // outer catch and leaves the remaining entries unwritten.
                    target.mkdirs();
                } else {
                    OutputStream os = new FileOutputStream(target);
                    BufferedOutputStream dest = new BufferedOutputStream(os, BUFFER_SIZE);
                    try {
                        int count = 0;
                        while ((count = inputStream.read(data, 0, BUFFER_SIZE)) != -1) {
                            dest.write(data, 0, count);
                        }
                        dest.flush();
                    } finally {
                        // Closing the buffered stream also closes this entry's FileOutputStream,
                        // even when the copy throws.
                        closeQuietly(dest);
                    }
                }
            }

            inputStream.close();

        } catch (Exception e) {
            // Any failure, including an unreadable resource, is only logged; the method reports no
            // result to callers.
            Utils.logError(TAG, "", e);
        } finally {
            closeQuietly(inputStream);
        }
    }

    /**
     * True when DownloadHelper.findTask returns a task for m4d.apk; the task's state is not
     * checked here, so a queued but unfinished download also counts.
     */
    public static boolean isApkDownloaded(Context context) {
        return DownloadHelper.getInstance(context).findTask(apkFileName) != null;
    }

    /**
     * Returns true only when no m4d.apk task exists and getNativeLibDir finds libMAME4droid.so.
     * With no task and no library, interactive mode asks the user before downloading, while
     * non-interactive mode queues the download at once. With a task already present it asks the
     * user to wait and returns false, even if the library exists.
     */
    public static boolean ensureEmulatorInstalled(Context context, boolean interactive) {
        boolean ok = false;

        if (!isApkDownloaded(context)) {
            if (getNativeLibDir() == null) {
                if (interactive) {
                    // On Yes, MameDownloadListener dismisses the dialog and calls
                    // downloadEmulator; on No, CancelClickListener only dismisses it.
                    DialogBuilder builder = new DialogBuilder(context);
                    builder.message = "该游戏需要高配版街机模拟器支持，是否立即下载安装？";
                    builder.iconResId = R.drawable.dialog_icon_prompt;
                    builder.title = "提示";
                    builder
                            .setPositiveButton(android.R.string.yes, new MameDownloadListener(context))
                            .setNegativeButton(android.R.string.no, new CancelClickListener());
                    builder.create().show();
                } else {
                    downloadEmulator(context);
                    Utils.showToast(context, "开始下载高配版街机,下载完成后将自动安装", Toast.LENGTH_SHORT);
                }
            } else {
                ok = true;
            }
        } else {
            if (interactive) {
                DialogBuilder builder = new DialogBuilder(context);
                builder.message = "该游戏需要高配版街机模拟器支持，请等待下载完成后重试！";
                builder.title = "提示";
                builder.setPositiveButton(android.R.string.ok, new OkClickListener());
                builder.create().show();
            } else {
                Utils.showToast(context, "已经开始下载高配版街机,下载完成后将自动安装", Toast.LENGTH_SHORT);
            }
        }

        return ok;
    }

    /**
     * Copies srcFile to dstFile in 48 KB chunks. Returns true only after every byte is written and
     * flushed, and returns false with a log entry on any exception, including a missing source.
     */
    private static boolean copyFile(File srcFile, File dstFile) {
        boolean ok = false;
        byte data[] = new byte[48 * 1024];
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new FileInputStream(srcFile);
            os = new FileOutputStream(dstFile);
            BufferedOutputStream dest = new BufferedOutputStream(os, data.length);
            int count = 0;
            while ((count = is.read(data, 0, data.length)) != -1) {
                dest.write(data, 0, count);
            }
            dest.flush();
            dest.close();
            ok = true;
        } catch (Exception e) {
            Utils.logError(TAG, "copyFile fail", e);
        } finally {
            // Both raw streams are closed on every path; os may already be closed through dest,
            // and closing it a second time has no effect.
            closeQuietly(is);
            closeQuietly(os);
        }
        return ok;
    }

    /**
     * Returns true when dstDir and dstDir/saves/ both exist or can be created. The first failure
     * is logged and later steps are skipped.
     */
    public static boolean ensureDirectories(String dstDir) {
        boolean ok = false;
        File dstPath = new File(dstDir);
        if (!dstPath.exists() && !dstPath.mkdirs()) {
            Utils.logError("", "Can't find/create:\n '" + dstDir + "'\nIs it writeable?", null);
        } else {
            String savespath = dstDir + "/saves/";
            File f = new File(savespath);
            if (!f.exists() && !f.mkdirs()) {
                Utils.logError("", "Can't find/create:\n '" + savespath + "'\nIs it writeable?", null);
            } else {
                ok = true;
            }
        }
        return ok;
    }

    /**
     * Picks a type from 0 to 3 using CPU architecture, core count, memory size and sdcard size as
     * reported by DeviceInfo. Non-ARM gives 0. Multi-core armv7 with memSize >= 1,000,000 gives 3.
     * Single-core armv6 or armv7 with memSize >= 800,000 and sdcardSize >= 256 gives 2. Every
     * other ARM device gives 1. For example, a quad-core "armv7l" with memSize 2,000,000 returns
     * 3, while a dual-core "armv6l" falls to 1.
     */
    public static int chooseEmulatorType(Context context) {
        int cpuNum = DeviceInfo.getCpuCount();
        // Lowercased with a fixed locale, so the contains checks do not depend on the device
        // language.
        String cpuType = DeviceInfo.getCpuType().toLowerCase(Locale.ENGLISH);
        long memSize = DeviceInfo.getMemorySize(context);
        long sdcardSize = DeviceInfo.getSdcardSize();

        // The initial 2 is always overwritten by the branches below.
        int type = 2;
        if (cpuType.contains("arm")) {
            if (cpuNum > 1 && memSize >= (1000 * 1000) && cpuType.contains("armv7")) {
                type = 3;
            } else if (cpuNum < 2 && memSize >= (800 * 1000) && sdcardSize >= (256) && (cpuType.contains("armv7") || cpuType.contains("armv6"))) {
                type = 2;
            } else {
                type = 1;
            }
        } else {
            type = 0;
        }

        return type;
    }

    /**
     * Looks for libMAME4droid.so in three places and returns the first directory holding it, or
     * null. The first two come from the canonical cache directory with every "cache" replaced:
     * /data/data/pkg/cache becomes /data/data/pkg/lib and /data/data/pkg/files.
     */
    public static String getNativeLibDir() {
        String libdir = null;
        try {
            String basedir = BoxApplication.getInstance().getCacheDir().getCanonicalPath();
            String libdir1 = basedir.replace("cache", "lib");
            String libdir2 = basedir.replace("cache", "files");
            File f1 = new File(libdir1 + File.separator + "libMAME4droid.so");
            File f2 = new File(libdir2 + File.separator + "libMAME4droid.so");

            if (f1.exists()) {
                libdir = libdir1;
            } else if (f2.exists()) {
                libdir = libdir2;
            } else {
                // getVsGameBoxDir ends in a slash, so this path is .../VSGameBox/lib.
                String libdir3 = getVsGameBoxDir() + "lib";
                File f3 = new File(libdir3 + File.separator + "libMAME4droid.so");
                if (f3.exists()) {
                    libdir = libdir3;
                    // The external copy is loaded directly. If that throws, the library is copied
                    // into the files directory, where the second check finds it on a later call,
                    // but this call still returns the external directory.
                    try {
                        System.load(libdir3 + File.separator + "libMAME4droid.so");
                    } catch (Throwable e) {
                        Utils.logError(TAG, "System.load(libpath) fail, try copy", e);
                        copyFile(f3, f2);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, such as a canonical path error, yields null, which
            // ensureEmulatorInstalled treats as not installed.
            Utils.logError(TAG, "", e);
            libdir = null;
        }
        return libdir;
    }

    public static boolean isEmulatorApkName(String fileName) {
        return apkFileName.equals(fileName);
    }

    /**
     * Extracts m4d.apk from the roms directory into VSGameBox, using the same entry check and
     * per-entry copy as installEmbeddedEmulator. Returns false if opening or reading the archive
     * throws, including when the file is missing; entries written before the failure stay on disk.
     */
    public static boolean unpackEmulatorFiles() {
        String apkPath = getRomsDir() + File.separator + apkFileName;

        ZipInputStream inputStream = null;
        try {
            File apkFile = new File(apkPath);
            InputStream os = new FileInputStream(apkFile);
            inputStream = new ZipInputStream(
                    new BufferedInputStream(os));
            int BUFFER_SIZE = 48 * 1024;
            byte data[] = new byte[BUFFER_SIZE];
            ZipEntry entry = null;

            String dstDir = getVsGameBoxDir();
            while ((entry = inputStream.getNextEntry()) != null) {
                File target = resolveEntryFile(dstDir, entry.getName());
                if (target == null) {
                    Utils.logError(TAG, "skip entry outside target dir: " + entry.getName(), null);
                    continue;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    OutputStream outputstream = new FileOutputStream(target);
                    BufferedOutputStream dest = new BufferedOutputStream(outputstream, BUFFER_SIZE);
                    try {
                        int count = 0;
                        while ((count = inputStream.read(data, 0, BUFFER_SIZE)) != -1) {
                            dest.write(data, 0, count);
                        }
                        dest.flush();
                    } finally {
                        closeQuietly(dest);
                    }
                }
            }

            inputStream.close();
        } catch (Exception e) {
            Utils.logError(TAG, "", e);
            return false;
        } finally {
            closeQuietly(inputStream);
        }

        return true;
    }

    /**
     * Close that tolerates null and swallows IOException, used in finally blocks where a close
     * error must not replace the outcome already reached.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ee) {
            }
        }
    }

    /**
     * getVsGameBoxDir already ends in a slash, so this path contains a doubled separator, which
     * java.io.File treats as one.
     */
    private static String getRomsDir() {
        return getVsGameBoxDir() + File.separator + "roms";
    }

    /**
     * Canonicalizes both paths, resolving ".." and symlinks, then accepts the target only if it is
     * the base itself or starts with the base plus a separator. With base /sdcard/VSGameBox, the
     * entry roms/a.zip passes. An entry ../x.zip resolves to /sdcard/x.zip and returns null. A
     * target of /sdcard/VSGameBoxOld also fails, because the prefix includes the separator. A
     * canonicalization IOException ends the caller's loop.
     */
    private static File resolveEntryFile(String baseDir, String entryName) throws IOException {
        File base = new File(baseDir).getCanonicalFile();
        File target = new File(baseDir + File.separator + entryName).getCanonicalFile();
        String basePath = base.getPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (target.getPath().equals(basePath) || target.getPath().startsWith(prefix)) {
            return target;
        }
        return null;
    }

    /**
     * Queues m4d.apk with DownloadHelper and logs an analytics click. The extra first set to an
     * empty string is replaced by a GameTaskInfo with id "-1" and SMU_NONE. Once queued,
     * isApkDownloaded finds the task by the same file name, so ensureEmulatorInstalled stops
     * offering the download.
     */
    static void downloadEmulator(Context context) {
        TaskInfo info = new TaskInfo();

        info.url = "http://downloads.example/android/m4d.apk";
        info.mTaskState = 0;
        info.extra = "";
        info.mFileName = apkFileName;
        GameTaskInfo ginfo = new GameTaskInfo();
        ginfo.mGameID = "-1";
        ginfo.mGameName = "街机高配版";
        ginfo.mGameSmuType = GameTaskInfo.SMU_NONE;
        info.extra = ginfo;
        DownloadHelper.getInstance(context).addTask(info);
        MobclickAgent.onEvent(context, "click", "mame4droid_down");
    }
}
