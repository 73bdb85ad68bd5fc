/*
 * Moves game ROMs from the TNTGameBox directory on external storage into VSGameBox, and keeps a
 * per-version preference flag recording that the move was done. shouldMigrate checks that the old
 * directory exists and that the gamemove flag, which markGameMoved sets, is still unset.
 * tntGameBoxDir, vsGameBoxDir and romsMoved are static state shared between calls; initDirs must
 * run before the two File fields are read.
 */
package cn.elreza.game.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import cn.elreza.lib.util.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public final class GameStorageMigrator {
    private static String tntDirName = "TNTGameBox";
    private static String vsDirName = "VSGameBox";
    private static File tntGameBoxDir;
    private static File vsGameBoxDir;
    /**
     * Not reset at the start of migrateRomsFromTnt, so a call that renames no individual ROMs
     * returns the value left by an earlier call.
     */
    private static boolean romsMoved = false;

    /**
     * Builds an absolute path with a trailing slash under canonical external storage, falling back
     * to /sdcard when canonicalization fails.
     */
    private static String getExternalDirPath(String dirname) {
        String dstDir;
        try {
            dstDir = new StringBuilder(Environment.getExternalStorageDirectory().getCanonicalPath()).append("/").append(dirname).append("/").toString();
        } catch (IOException e) {
            dstDir = "/sdcard/" + dirname + "/";
            Utils.logError("version", "", e);
        }
        return dstDir;
    }

    /**
     * When the two directories do not both exist, the branch depends on which one is present. With
     * only TNTGameBox present, the whole directory is renamed to VSGameBox; otherwise there is
     * nothing to move and the result is true. When both exist, each ROM is renamed into
     * VSGameBox/roms. The result is true only if every rename succeeds, and only then is
     * TNTGameBox deleted.
     */
    public static boolean migrateRomsFromTnt() {
        if (!initDirs()) {
            if (!(!vsGameBoxDir.exists() && tntGameBoxDir.exists())) {
                romsMoved = true;
            } else if (tntGameBoxDir.renameTo(vsGameBoxDir)) {
                romsMoved = true;
            } else {
                romsMoved = false;
            }
        } else {
            ArrayList<File> roms = listTntRoms();
            if (roms.size() > 0 && initDirs()) {
                File oldFile = new File(getExternalDirPath(tntDirName + "/Download/etm_task_store.dat"));
                File newFile = new File(getExternalDirPath(vsDirName + "/Download/etm_task_store.dat"));
                // If both download task stores exist, the old one is renamed onto the new path
                // only when the old roms folder holds more files than the new one, for example 12
                // old against 3 new.
                if (oldFile.exists() && newFile.exists()) {
                    ArrayList<File> oldRoms = listTntRoms();
                    ArrayList<File> newRoms = listRomFiles(new StringBuilder(String.valueOf(getExternalDirPath(vsDirName))).append("/roms").toString());
                    if (oldRoms.size() > newRoms.size()) {
                        oldFile.renameTo(newFile);
                    }
                }
            }
            // After one rename fails, anyFailed keeps later successes from setting romsMoved back
            // to true.
            boolean anyFailed = false;
            for (File rom : roms) {
                File destFile = new File(new StringBuilder(String.valueOf(getExternalDirPath(tntDirName))).append("/roms/").append(rom.getName()).toString());
                if (destFile.renameTo(new File(new StringBuilder(String.valueOf(getExternalDirPath(vsDirName))).append("/roms/").append(destFile.getName()).toString()))) {
                    romsMoved = !anyFailed;
                } else {
                    anyFailed = true;
                    romsMoved = false;
                }
            }
            if (romsMoved) {
                Utils.deleteDir(tntGameBoxDir);
            }
        }
        return romsMoved;
    }

    public static boolean shouldMigrate(Context context) {
        if (new File(getExternalDirPath(tntDirName)).exists() && !isGameMoved(context)) {
            return true;
        }
        return false;
    }

    /**
     * Lists every entry of the folder except dir.txt and neogeo.zip; a missing folder or a null
     * listFiles result gives an empty list.
     */
    private static ArrayList<File> listRomFiles(String folder) {
        ArrayList<File> files;
        File dir = new File(folder);
        if (dir.exists()) {
            File[] fs = dir.listFiles();
            if (fs == null) {
                fs = new File[0];
            }
            files = new ArrayList(fs.length);
            for (File f : fs) {
                String name = f.getName();
                if (!"dir.txt".equals(name) && !"neogeo.zip".equals(name)) {
                    files.add(f);
                }
            }
        } else {
            files = new ArrayList();
        }
        return files;
    }

    /**
     * Refreshes both static File fields and reports whether both directories exist.
     */
    private static boolean initDirs() {
        tntGameBoxDir = new File(getExternalDirPath(tntDirName));
        vsGameBoxDir = new File(getExternalDirPath(vsDirName));
        return tntGameBoxDir.exists() && vsGameBoxDir.exists();
    }

    /**
     * True when the package com.tntgame.simulator is installed; a failed lookup is logged and
     * returns false.
     */
    public static boolean isTntSimulatorInstalled(Context context) {
        try {
            if (context.getPackageManager().getPackageInfo("com.tntgame.simulator", 0) != null) {
                return true;
            }
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            Utils.logError("version", "", e);
            return false;
        }
    }

    private static ArrayList<File> listTntRoms() {
        return listRomFiles(new StringBuilder(String.valueOf(getExternalDirPath(tntDirName))).append("/roms").toString());
    }

    /**
     * The preferences file is named by this app's versionName, so the flag applies only to the
     * current version name; commit writes synchronously.
     */
    public static void markGameMoved(Context context) {
        PackageInfo info = null;
        PackageManager pManager = context.getPackageManager();
        try {
            info = pManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Utils.logError("version", "", e);
        }
        SharedPreferences.Editor ed = context.getSharedPreferences(info.versionName, Context.MODE_PRIVATE).edit();
        ed.putBoolean("gamemove", true);
        ed.commit();
    }

    /**
     * Reads the same per-version flag; returns false if it was never set or the package lookup
     * fails.
     */
    private static boolean isGameMoved(Context context) {
        PackageInfo info = null;
        PackageManager pManager = context.getPackageManager();
        try {
            info = pManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Utils.logError("version", "", e);
            return false;
        }
        return context.getSharedPreferences(info.versionName, Context.MODE_PRIVATE).getBoolean("gamemove", false);
    }
}
