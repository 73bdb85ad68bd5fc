package com.zenvidex.mame4all;

import android.graphics.Canvas;
import android.graphics.Rect;

import java.io.File;

import emucore.Core;

/**
 * Stand-in for the MAME4all core (README), also run by the enhanced-arcade screen: the frame loop
 * of emucore.Core over the ROM file. Values by key: 30 the number of buttons, 5 the B+X flag, 2 set
 * to 1 ends the game; string 1 names the game to play, which starts when the core has none or
 * another one running.
 */
public class Emulator {

    private static final Core core = new Core();
    private static final int[] values = new int[64];
    private static volatile boolean userPlaying;
    private static String libDir;
    private static String romDir;
    private static String currGame;

    public static synchronized void emulate(String libDir, String romDir, String romName) {
        Emulator.libDir = libDir;
        Emulator.romDir = romDir;
        currGame = romName;
        core.open(new File(romDir, romName).getPath());
    }

    public static String getLibDir() {
        return libDir;
    }

    public static boolean isEmulating() {
        return core.isRunning();
    }

    public static String getCurrGame() {
        return currGame;
    }

    public static void pause() {
        core.pause();
    }

    public static void resume() {
        core.resume();
    }

    public static boolean isPaused() {
        return core.isPaused();
    }

    public static synchronized void setValue(int key, int value) {
        values[key] = value;
        if (key == 2 && value == 1) {
            core.close();
            values[key] = 0;
        }
    }

    public static int getValue(int key) {
        return values[key];
    }

    public static synchronized void setValueStringWrapper(int key, String value) {
        if (key == 1 && romDir != null && value != null && (!core.isRunning() || !value.equalsIgnoreCase(currGame))) {
            currGame = value;
            core.open(new File(romDir, value).getPath());
        }
    }

    public static boolean isUesrPlaying() {
        return userPlaying;
    }

    public static void setUesrPlaying(boolean playing) {
        userPlaying = playing;
    }

    /** The buttons held on the pad, one bit each. */
    public static void setPadData(int keys) {
        core.setKeys(keys);
    }

    public static int getPadData() {
        return core.getKeys();
    }

    public static boolean saveState(String path) {
        return core.saveState(path);
    }

    public static boolean loadState(String path) {
        return core.loadState(path);
    }

    public static int getFrameCount() {
        return core.getFrameCount();
    }

    public static void setFrameListener(Runnable listener) {
        core.setFrameListener(listener);
    }

    public static void drawFrame(Canvas canvas, Rect dst) {
        core.drawFrame(canvas, dst);
    }
}
